/*
 * Holds one record as a flat set of text values plus a single int flag, which callers fill and
 * read back through paired setters and getters. No method derives, checks or converts anything, so
 * each getter returns the last value given to its setter, or null (0 for flag) when none was
 * given. By their names the fields form loose groups: listing details and room sizes, contact
 * details, payment and schedule details, and a few extras. Nothing ties the groups together, so an
 * instance can carry any subset of them. The fields in the first declaration are public and can
 * also be written directly, which has the same effect as their setters.
 */
package com.code.looknmove;

public class SetGetMethods {
	/**
	 * Numeric-looking values such as price, bed, sqft, latitude and total_images are kept as text,
	 * so a caller that needs numbers must parse them and must allow for null when the value was
	 * never set.
	 */
	public String itemno, latitude, longitude, address, zipcode,
	style, price, built, bed, bath, garage, sqft, lot_size, mls, ptype, property_type,
	listing_agency, description, price_state, is_openhouse, is_reduced, is_justupdated, 
	openhouse_time, status, type, stories, foundation, exterior, interior, heating, fence, 
	pool, kitchen_equip, bed_bath_des, parking_garage_des, utility, common_feat, special, 
	construction, lot_des, roof, living1_dim, living2_dim, den_dim, master_dim, bedroom2_dim, 
	bedroom3_dim, bedroom4_dim, dining_dim, kitchen_dim, breakfast_dim, study_dim, 
	garage_dim, utility_dim, other_room_dim, city, state, sub_div, school_dist, 
	elementary_school, middle_school, high_school, total_images, just_updated, phototitle, 
	photourl, phototitle_thumb, photourl_thumb, maxvalueitem, is_sold;
	/**
	 * These fields and the ones below have package-private access, but their accessors are public,
	 * so code outside the package reaches them only through those methods.
	 */
	String company, webaddress, 
	contactname, phnno, cell, emailadd, havailability, w2n, name;
	
	
	String income1,income2,withdraw1;
	/**
	 * This is the only non-String field, and Java starts it at 0, so an unset flag reads the same
	 * as an explicit 0.
	 */
	int flag;
	String duedate, paywith, payamount, fullamount, confirmation, 
			reoccuring, every, everyValue, month, smsAlert, 
			principal, interest, balance;
	/**
	 * datetime is stored on its own; setting date or time does not change it, and setting it does
	 * not change them.
	 */
	String datetime,date,time;
	String favValue, favTxt, youTubeLink, kmprice;
	
	/**
	 * Each setter keeps the given reference as it is, with no trimming and no null check, so an
	 * empty or null value is returned as it was stored.
	 */
	void setItemno(String itemno){
		this.itemno=itemno;
	}
	/**
	 * The listing accessors have no access modifier, so only classes in com.code.looknmove can
	 * call them, unlike the public accessors further down.
	 */
	String getItemno(){
		return itemno;
	}
	
	/**
	 * The method names spell the value as MaxValueItem while the field is maxvalueitem, so
	 * searching by one spelling misses the other.
	 */
	void setMaxValueItem(String maxvalueitem){
		this.maxvalueitem=maxvalueitem;
	}
	String getMaxValueItem(){
		return maxvalueitem;
	}
	
	void setLatitude(String latitude){
		this.latitude=latitude;
	}
	String getLatitude(){
		return latitude;
	}

	void setLongitude(String longitude){
		this.longitude=longitude;
	}
	String getLongitude(){
		return longitude;
	}

	void setAddress(String address){
		this.address=address;
	}
	String getAddress(){
		return address;
	}

	void setZipcode(String zipcode){
		this.zipcode=zipcode;
	}
	String getZipcode(){
		return zipcode;
	}

	void setStyle(String style){
		this.style=style;
	}
	String getStyle(){
		return style;
	}

	void setPrice(String price){
		this.price=price;
	}
	String getPrice(){
		return price;
	}

	void setBuilt(String built){
		this.built=built;
	}
	String getBuilt(){
		return built;
	}

	void setBed(String bed){
		this.bed=bed;
	}
	String getBed(){
		return bed;
	}

	void setBath(String bath){
		this.bath=bath;
	}
	String getBath(){
		return bath;
	}

	void setGarage(String garage){
		this.garage=garage;
	}
	String getGarage(){
		return garage;
	}

	void setSqft(String sqft){
		this.sqft=sqft;
	}
	String getSqft(){
		return sqft;
	}

	void setLotSize(String lot_size){
		this.lot_size=lot_size;
	}
	String getLotSize(){
		return lot_size;
	}

	void setMls(String mls){
		this.mls=mls;
	}
	String getMls(){
		return mls;
	}

	/**
	 * ptype, property_type and type are three separate fields, and writing one leaves the others
	 * as they were.
	 */
	void setPtype(String ptype){
		this.ptype=ptype;
	}
	String getPtype(){
		return ptype;
	}

	void setPropertyType(String property_type){
		this.property_type=property_type;
	}
	String getPropertyType(){
		return property_type;
	}

	void setListingAgency(String listing_agency){
		this.listing_agency=listing_agency;
	}
	String getListingAgency(){
		return listing_agency;
	}

	void setDescription(String description){
		this.description=description;
	}
	String getDescription(){
		return description;
	}

	void setPriceState(String price_state){
		this.price_state=price_state;
	}
	String getPriceState(){
		return price_state;
	}

	/**
	 * Yes/no states such as this one and is_reduced are held as strings, so callers compare text
	 * rather than test a boolean.
	 */
	void setIsOpenhouse(String is_openhouse){
		this.is_openhouse=is_openhouse;
	}
	String getIsOpenhouse(){
		return is_openhouse;
	}

	void setIsReduced(String is_reduced){
		this.is_reduced=is_reduced;
	}
	String getIsReduced(){
		return is_reduced;
	}
	
	/**
	 * Unlike the listing accessors around it, this pair is public and can be called from outside
	 * the package.
	 */
	public void setIsSold(String is_sold){
		this.is_sold=is_sold;
	}
	public String getIsSold(){
		return is_sold;
	}

	/**
	 * This writes is_justupdated, which is a different field from just_updated written by
	 * setJustUpdated, so the two can hold different values.
	 */
	void setIsJustupdated(String is_justupdated){
		this.is_justupdated=is_justupdated;
	}
	String getIsJustupdated(){
		return is_justupdated;
	}

	void setOpenhouseTime(String openhouse_time){
		this.openhouse_time=openhouse_time;
	}
	String getOpenhouseTime(){
		return openhouse_time;
	}

	void setStatus(String status){
		this.status=status;
	}
	String getStatus(){
		return status;
	}

	void setType(String type){
		this.type=type;
	}
	String getType(){
		return type;
	}

	void setStories(String stories){
		this.stories=stories;
	}
	String getStories(){
		return stories;
	}

	void setFoundation(String foundation){
		this.foundation=foundation;
	}
	String getFoundation(){
		return foundation;
	}

	void setExterior(String exterior){
		this.exterior=exterior;
	}
	String getExterior(){
		return exterior;
	}

	void setInterior(String interior){
		this.interior=interior;
	}
	String getInterior(){
		return interior;
	}

	void setHeating(String heating){
		this.heating=heating;
	}
	String getHeating(){
		return heating;
	}
	
	void setFence(String fence){
		this.fence=fence;
	}
	String getFence(){
		return fence;
	}
	
	void setPool(String pool){
		this.pool=pool;
	}
	String getPool(){
		return pool;
	}
	
	void setKitchenEquip(String kitchen_equip){
		this.kitchen_equip=kitchen_equip;
	}
	String getKitchenEquip(){
		return kitchen_equip;
	}
	
	void setBedBathDes(String bed_bath_des){
		this.bed_bath_des=bed_bath_des;
	}
	String getBedBathDes(){
		return bed_bath_des;
	}
	
	void setParkingGarageDes(String parking_garage_des){
		this.parking_garage_des=parking_garage_des;
	}
	String getParkingGarageDes(){
		return parking_garage_des;
	}
	
	void setUtility(String utility){
		this.utility=utility;
	}
	String getUtility(){
		return utility;
	}
	
	void setCommonFeat(String common_feat){
		this.common_feat=common_feat;
	}
	String getCommonFeat(){
		return common_feat;
	}
	
	void setSpecial(String special){
		this.special=special;
	}
	String getSpecial(){
		return special;
	}
	
	void setConstruction(String construction){
		this.construction=construction;
	}
	String getConstruction(){
		return construction;
	}
	
	void setLotDes(String lot_des){
		this.lot_des=lot_des;
	}
	String getLotDes(){
		return lot_des;
	}
	
	void setRoof(String roof){
		this.roof=roof;
	}
	String getRoof(){
		return roof;
	}
	
	/**
	 * Room dimensions are stored as free text with no split into width and length.
	 */
	void setLiving1Dim(String living1_dim){
		this.living1_dim=living1_dim;
	}
	String getLiving1Dim(){
		return living1_dim;
	}
	
	void setLiving2Dim(String living2_dim){
		this.living2_dim=living2_dim;
	}
	String getLiving2Dim(){
		return living2_dim;
	}
	
	void setDenDim(String den_dim){
		this.den_dim=den_dim;
	}
	String getDenDim(){
		return den_dim;
	}
	
	void setMasterDim(String master_dim){
		this.master_dim=master_dim;
	}
	String getMasterDim(){
		return master_dim;
	}
	
	void setBedroom2Dim(String bedroom2_dim){
		this.bedroom2_dim=bedroom2_dim;
	}
	String getBedroom2Dim(){
		return bedroom2_dim;
	}
	
	void setBedroom3Dim(String bedroom3_dim){
		this.bedroom3_dim=bedroom3_dim;
	}
	String getBedroom3Dim(){
		return bedroom3_dim;
	}
	
	void setBedroom4Dim(String bedroom4_dim){
		this.bedroom4_dim=bedroom4_dim;
	}
	String getBedroom4Dim(){
		return bedroom4_dim;
	}
	
	void setDiningDim(String dining_dim){
		this.dining_dim=dining_dim;
	}
	String getDiningDim(){
		return dining_dim;
	}
	
	void setKitchenDim(String kitchen_dim){
		this.kitchen_dim=kitchen_dim;
	}
	String getKitchenDim(){
		return kitchen_dim;
	}
	
	void setBreakfastDim(String breakfast_dim){
		this.breakfast_dim=breakfast_dim;
	}
	String getBreakfastDim(){
		return breakfast_dim;
	}
	
	void setStudyDim(String study_dim){
		this.study_dim=study_dim;
	}
	String getStudyDim(){
		return study_dim;
	}
	
	void setGarageDim(String garage_dim){
		this.garage_dim=garage_dim;
	}
	String getGarageDim(){
		return garage_dim;
	}
	
	void setUtilityDim(String utility_dim){
		this.utility_dim=utility_dim;
	}
	String getUtilityDim(){
		return utility_dim;
	}
	
	void setOtherRoomDim(String other_room_dim){
		this.other_room_dim=other_room_dim;
	}
	String getOtherRoomDim(){
		return other_room_dim;
	}

	void setCity(String city){
		this.city=city;
	}
	String getCity(){
		return city;
	}

	void setState(String state){
		this.state=state;
	}
	String getState(){
		return state;
	}

	void setSubDiv(String sub_div){
		this.sub_div=sub_div;
	}
	String getSubDiv(){
		return sub_div;
	}

	void setSchoolDist(String school_dist){
		this.school_dist=school_dist;
	}
	String getSchoolDist(){
		return school_dist;
	}

	void setElementarySchool(String elementary_school){
		this.elementary_school=elementary_school;
	}
	String getElementarySchool(){
		return elementary_school;
	}

	void setMiddleSchool(String middle_school){
		this.middle_school=middle_school;
	}
	String getMiddleSchool(){
		return middle_school;
	}

	void setHighSchool(String high_school){
		this.high_school=high_school;
	}
	String getHighSchool(){
		return high_school;
	}

	void setTotalImages(String total_images){
		this.total_images=total_images;
	}
	String getTotalImages(){
		return total_images;
	}

	void setJustUpdated(String just_updated){
		this.just_updated=just_updated;
	}
	String getJustUpdated(){
		return just_updated;
	}

	/**
	 * The full-size photo and its thumbnail each have their own title and URL, and each of the
	 * four values is set separately.
	 */
	void setPhotoTitle(String phototitle){
		this.phototitle=phototitle;
	}
	String getPhotoTitle(){
		return phototitle;
	}

	void setPhotoUrl(String photourl){
		this.photourl=photourl;
	}
	String getPhotoUrl(){
		return photourl;
	}

	void setPhotoTitleThumb(String phototitle_thumb){
		this.phototitle_thumb=phototitle_thumb;
	}
	String getPhotoTitleThumb(){
		return phototitle_thumb;
	}

	void setPhotoUrlThumb(String photourl_thumb){
		this.photourl_thumb=photourl_thumb;
	}
	String getPhotoUrlThumb(){
		return photourl_thumb;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getWebaddress() {
		return webaddress;
	}

	public void setWebaddress(String webaddress) {
		this.webaddress = webaddress;
	}

	public String getContactname() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

	public String getPhnno() {
		return phnno;
	}

	public void setPhnno(String phnno) {
		this.phnno = phnno;
	}

	public String getCell() {
		return cell;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}

	public String getEmailadd() {
		return emailadd;
	}

	public void setEmailadd(String emailadd) {
		this.emailadd = emailadd;
	}

	public String getHavailability() {
		return havailability;
	}

	public void setHavailability(String havailability) {
		this.havailability = havailability;
	}

	public String getW2n() {
		return w2n;
	}

	public void setW2n(String w2n) {
		this.w2n = w2n;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getIncome1() {
		return income1;
	}
	public void setIncome1(String income1) {
		this.income1 = income1;
	}
	public String getIncome2() {
		return income2;
	}
	public void setIncome2(String income2) {
		this.income2 = income2;
	}
	public String getWithdraw1() {
		return withdraw1;
	}
	public void setWithdraw1(String withdraw1) {
		this.withdraw1 = withdraw1;
	}
	/**
	 * Because flag is a primitive int, this getter cannot return null and yields 0 when the flag
	 * was never set.
	 */
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getDuedate() {
		return duedate;
	}
	public void setDuedate(String duedate) {
		this.duedate = duedate;
	}
	public String getPaywith() {
		return paywith;
	}
	public void setPaywith(String paywith) {
		this.paywith = paywith;
	}
	public String getPayamount() {
		return payamount;
	}
	public void setPayamount(String payamount) {
		this.payamount = payamount;
	}
	public String getFullamount() {
		return fullamount;
	}
	public void setFullamount(String fullamount) {
		this.fullamount = fullamount;
	}
	public String getConfirmation() {
		return confirmation;
	}
	public void setConfirmation(String confirmation) {
		this.confirmation = confirmation;
	}
	public String getReoccuring() {
		return reoccuring;
	}
	public void setReoccuring(String reoccuring) {
		this.reoccuring = reoccuring;
	}
	/**
	 * every and everyValue are independent fields; setting one does not fill in the other.
	 */
	public String getEvery() {
		return every;
	}
	public void setEvery(String every) {
		this.every = every;
	}
	public String getSmsAlert() {
		return smsAlert;
	}
	public void setSmsAlert(String smsAlert) {
		this.smsAlert = smsAlert;
	}
	/**
	 * This returns only what setDatetime stored and is not built from date and time.
	 */
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getEveryValue() {
		return everyValue;
	}
	public void setEveryValue(String everyValue) {
		this.everyValue = everyValue;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getPrincipal() {
		return principal;
	}
	public void setPrincipal(String principal) {
		this.principal = principal;
	}
	public String getInterest() {
		return interest;
	}
	public void setInterest(String interest) {
		this.interest = interest;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getFavValue() {
		return favValue;
	}
	public void setFavValue(String favValue) {
		this.favValue = favValue;
	}
	public String getFavTxt() {
		return favTxt;
	}
	public void setFavTxt(String favTxt) {
		this.favTxt = favTxt;
	}
	public String getYouTubeLink() {
		return youTubeLink;
	}
	public void setYouTubeLink(String youTubeLink) {
		this.youTubeLink = youTubeLink;
	}
	public String getKmprice() {
		return kmprice;
	}
	public void setKmprice(String kmprice) {
		this.kmprice = kmprice;
	}
}
