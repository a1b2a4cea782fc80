/*
 * Stores many independent values, grouped by name under lock, key, user, host, hotel and meeting
 * prefixes, each with its own getter and setter, plus references to two ImageViews. Nothing is
 * computed or checked: every getter returns exactly what its setter last stored. Because there is
 * no constructor, every field starts as null. Values that look numeric or date-like, such as
 * coordinates, battery and key times, are kept as strings, so any caller needing numbers must
 * parse them and handle null or malformed text itself.
 */
package com.quarefen.bryan.cardmaker_offline.SET;

import android.widget.ImageView;

/**
 * Setters write plain fields with no synchronization, so an instance shared between threads needs
 * outside locking before one thread's writes are sure to be seen by another.
 */
public class LockItem {

    /**
     * Each field changes only through its own setter, and no method copies one field into another,
     * so fields with related-looking names never stay in step on their own.
     */
    private String logo_image;
    private String pass;
    private String meeting_state;
    private String renter;
    private String meeting_title;
    private String meeting_start;
    private String meeting_end;
    private String meeting_speaker;
    private String success_y_n;
    private String num;
    private String code01;
    private String roomclearstate_date;
    private String roomclearstate;
    private String opentype;
    private String mobilecheckstate;
    private String mobilecheck_date;
    private String useraccount;
    /**
     * keyid, lock_id_key, id and lockid are four separate fields. Setting one leaves the others
     * unchanged, so code must read whichever one its data source filled.
     */
    private String keyid;
    private String lock_id_key;
    private String opendate;
    private String keyuser;
    /**
     * bleuuidios, bleuidandroid, bleuuid and uuid are likewise held apart, and the accessor names
     * follow these exact spellings, such as getbleuidandroid next to getbleuuidios.
     */
    private String bleuuidios;
    private String bleuidandroid;
    private String blename;
    private String host_user_address;
    private String host_user_phone;
    private String host_user_showname_to_client;
    private String host_user_token;
    private String host_user_mail;
    private String host_user_notification_state;
    private String mastercode;
    /**
     * Lockowner and KEY keep their capitals, so their accessors are getLockowner and getKEY.
     */
    private String Lockowner;
    private String KEY;
    private String host_user_id;
    private String host_user_displayname;
    private String manager_host_user_id;
    private String mobilecheckout;
    private String mobilecheckin;
    /**
     * locklongitude/locklatitude and dblongitude/dblatitude are two separate coordinate pairs
     * stored as text. Nothing here compares them, and Double.parseDouble on one of them throws on
     * null or non-numeric text.
     */
    private String locklongitude;
    private String locklatitude;
    private String dblongitude;
    private String dblatitude;
    private String keyenddate;
    private String keystartdate;
    private String hotelroomstate;

    private String lockstateswitch3;
    private String lockstateswitch4;
    private String lockwifigetway;
    /**
     * Stored as text like every other value here, with no range enforced.
     */
    private String battery;
    private String usercarduid;
    private String lockname;
    private String id;
    private String bleuuid;
    private String uuid;
    private String bleidkey;
    private String relation;

    /**
     * Getters hand back the stored reference as is, null included, with no default substituted.
     */
    public String getlogo_image() {
        return logo_image;
    }

    public void setlogo_image(String logo_image) {
        this.logo_image = logo_image;
    }

    public String getpass() {
        return pass;
    }

    public void setpass(String pass) {
        this.pass = pass;
    }

    public String getmeeting_state() {
        return meeting_state;
    }

    public void setmeeting_state(String meeting_state) {
        this.meeting_state = meeting_state;
    }

    public String getrenter() {
        return renter;
    }

    public void setrenter(String renter) {
        this.renter = renter;
    }

    public String getmeeting_title() {
        return meeting_title;
    }

    public void setmeeting_title(String meeting_title) {
        this.meeting_title = meeting_title;
    }

    public String getmeeting_start() {
        return meeting_start;
    }

    public void setmeeting_start(String meeting_start) {
        this.meeting_start = meeting_start;
    }

    public String getmeeting_end() {
        return meeting_end;
    }

    public void setmeeting_end(String meeting_end) {
        this.meeting_end = meeting_end;
    }

    public String getmeeting_speaker() {
        return meeting_speaker;
    }

    public void setmeeting_speaker(String meeting_speaker) {
        this.meeting_speaker = meeting_speaker;
    }

    public String getsuccess_y_n() {
        return success_y_n;
    }

    public void setsuccess_y_n(String success_y_n) {
        this.success_y_n = success_y_n;
    }

    public String getnum() {
        return num;
    }

    public void setnum(String num) {
        this.num = num;
    }

    public String getcode01() {
        return code01;
    }

    public void setcode01(String code01) {
        this.code01 = code01;
    }

    /**
     * The matching getter sits further down the class, apart from this setter, but both use the
     * same field.
     */
    public void setroomclearstate_date(String roomclearstate_date) {
        this.roomclearstate_date = roomclearstate_date;
    }

    public String getroomclearstate() {
        return roomclearstate;
    }

    public void setroomclearstate(String roomclearstate) {
        this.roomclearstate = roomclearstate;
    }

    public String getopentype() {
        return opentype;
    }

    public void setopentype(String opentype) {
        this.opentype = opentype;
    }

    public String getmobilecheckstate() {
        return mobilecheckstate;
    }

    public void setmobilecheckstate(String mobilecheckstate) {
        this.mobilecheckstate = mobilecheckstate;
    }

    public String getmobilecheck_date() {
        return mobilecheck_date;
    }

    public void setmobilecheck_date(String mobilecheck_date) {
        this.mobilecheck_date = mobilecheck_date;
    }

    public String getroomclearstate_date() {
        return roomclearstate_date;
    }

    public String getuseraccount() {
        return useraccount;
    }

    public void setuseraccount(String useraccount) {
        this.useraccount = useraccount;
    }

    public String getkeyid() {
        return keyid;
    }

    public void setkeyid(String keyid) {
        this.keyid = keyid;
    }

    public String getlock_id_key() {
        return lock_id_key;
    }

    public void setlock_id_key(String lock_id_key) {
        this.lock_id_key = lock_id_key;
    }

    public String getopendate() {
        return opendate;
    }

    public void setopendate(String opendate) {
        this.opendate = opendate;
    }

    public String getkeyuser() {
        return keyuser;
    }

    public void setkeyuser(String keyuser) {
        this.keyuser = keyuser;
    }

    public String getbleuuidios() {
        return bleuuidios;
    }

    public void setbleuuidios(String bleuuidios) {
        this.bleuuidios = bleuuidios;
    }

    public String getbleuidandroid() {
        return bleuidandroid;
    }

    public void setbleuidandroid(String bleuidandroid) {
        this.bleuidandroid = bleuidandroid;
    }

    public String getblename() {
        return blename;
    }

    public void setblename(String blename) {
        this.blename = blename;
    }

    public String gethost_user_showname_to_client() {
        return host_user_showname_to_client;
    }

    public void sethost_user_showname_to_client(String host_user_showname_to_client) {
        this.host_user_showname_to_client = host_user_showname_to_client;
    }

    public String gethost_user_address() {
        return host_user_address;
    }

    public void sethost_user_address(String host_user_address) {
        this.host_user_address = host_user_address;
    }

    public String gethost_user_phone() {
        return host_user_phone;
    }

    public void sethost_user_phone(String host_user_phone) {
        this.host_user_phone = host_user_phone;
    }

    /**
     * quantity is declared just below these accessors. Java resolves fields anywhere in the class
     * body, so the order has no effect.
     */
    public String getquantity() {
        return quantity;
    }

    public void setquantity(String quantity) {
        this.quantity = quantity;
    }


    private String quantity;


    public String gethost_user_token() {
        return host_user_token;
    }

    public void sethost_user_token(String host_user_token) {
        this.host_user_token = host_user_token;
    }

    public String gethost_user_notification_state() {
        return host_user_notification_state;
    }

    public void sethost_user_notification_state(String host_user_notification_state) {
        this.host_user_notification_state = host_user_notification_state;
    }

    public String gethost_user_mail() {
        return host_user_mail;
    }

    /**
     * This setter is spelled setHost_user_mail with a capital H, while its getter is
     * gethost_user_mail, and callers must use each name exactly.
     */
    public void setHost_user_mail(String host_user_mail) {
        this.host_user_mail = host_user_mail;
    }

    public String gethost_user_id() {
        return host_user_id;
    }

    public void sethost_user_id(String host_user_id) {
        this.host_user_id = host_user_id;
    }

    public String gethost_user_displayname() {
        return host_user_displayname;
    }

    public void sethost_user_displayname(String host_user_displayname) {
        this.host_user_displayname = host_user_displayname;
    }


    public String getMobilecheckout() {
        return mobilecheckout;
    }

    public void setMobilecheckout(String str) {
        this.mobilecheckout = str;
    }


    public String getMobilecheckin() {
        return mobilecheckin;
    }

    public void setMobilecheckin(String str) {
        this.mobilecheckin = str;
    }


    public String getDblongitude() {
        return dblongitude;
    }

    public void setDblongitude(String str) {
        this.dblongitude = str;
    }

    public String getDblatitude() {
        return dblatitude;
    }

    public void setDblatitude(String str) {
        this.dblatitude = str;
    }

    public String getManager_host_user_id() {
        return manager_host_user_id;
    }

    public void setManager_host_user_id(String str) {
        this.manager_host_user_id = str;
    }


    public String getKeyenddate() {
        return keyenddate;
    }

    /**
     * The parameter is named uuid, but the value goes into keyenddate; setKeystartdate below does
     * the same for keystartdate.
     */
    public void setKeyenddate(String uuid) {
        keyenddate = uuid;
    }


    public String getKeystartdate() {
        return keystartdate;
    }

    public void setKeystartdate(String uuid) {
        keystartdate = uuid;
    }

    public String getUsercarduid() {
        return usercarduid;
    }

    public void setUsercarduid(String str) {
        usercarduid = str;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String str) {
        relation = str;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String str) {
        uuid = str;
    }

    public String getBleuuid() {
        return bleuuid;
    }

    public void setBleuuid(String str) {
        bleuuid = str;
    }

    public String getBleidkey() {
        return bleidkey;
    }

    public void setBleidkey(String str) {
        bleidkey = str;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String str) {
        battery = str;
    }

    public String getLockwifigetway() {
        return lockwifigetway;
    }

    public void setLockwifigetway(String str) {
        lockwifigetway = str;
    }

    public String getLockstateswitch4() {
        return lockstateswitch4;
    }

    public void setLockstateswitch4(String str) {
        lockstateswitch4 = str;
    }

    public String getLockstateswitch3() {
        return lockstateswitch3;
    }

    public void setLockstateswitch3(String str) {
        lockstateswitch3 = str;
    }


    public String getLocklongitude() {
        return locklongitude;
    }

    public void setLocklongitude(String str) {
        locklongitude = str;
    }

    public String getLocklatitude() {
        return locklatitude;
    }

    public void setLocklatitude(String str) {
        locklatitude = str;
    }

    public String getHotelroomstate() {
        return hotelroomstate;
    }

    public void setHotelroomstate(String str) {
        hotelroomstate = str;
    }

    public String getid() {
        return id;
    }

    /**
     * Writes id only; lockid, keyid and lock_id_key keep whatever they held.
     */
    public void setid(String str) {
        id = str;
    }

    public String getLockname() {
        return lockname;
    }

    public void setLockname(String str) {
        lockname = str;
    }

    public String getMastercode() {
        return mastercode;
    }

    public void setMastercode(String str) {
        mastercode = str;
    }


    /**
     * Only the URL text is stored; nothing in this class loads the image or puts it into
     * lockimgView.
     */
    private String lockimgUrl;
    public String getLockimgUrl() {
        return lockimgUrl;
    }

    public void setLockimgUrl(String url) {
        lockimgUrl = url;
    }

    /**
     * A strong reference: the view, and through it the Context it was built with, stays reachable
     * for as long as this item is. Android requires view methods on it to be called from the main
     * thread.
     */
    private ImageView lockimgView;

    public ImageView getLockimgView() {
        return lockimgView;
    }

    public void setLockimgView(ImageView img) {
        this.lockimgView = img;
    }


    /**
     * Separate from lockimgView; setting one leaves the other as it was.
     */
    private ImageView recordimgView;

    public ImageView getRecordimgView() {
        return recordimgView;
    }

    public void setRecordimgView(ImageView img) {
        this.recordimgView = img;
    }


    private String lockid;

    public String getLockid() {
        return lockid;
    }

    public void setLockid(String lockid) {
        this.lockid = lockid;
    }


    private String lockgroup;

    public String getLockgroup() {
        return lockgroup;
    }

    public void setLockgroup(String lockgroup) {
        this.lockgroup = lockgroup;
    }


    /**
     * user, userid, username, useraccount and keyuser are five separate fields, as are usermail
     * and host_user_mail, and the class never copies between them.
     */
    private String user;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * date, opendate, keydate, mobilecheck_date and roomclearstate_date are all free text, with no
     * format checked on set.
     */
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String userphone;

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    private String usermail;

    public String getUsermail() {
        return usermail;
    }

    public void setUsermail(String usermail) {
        this.usermail = usermail;
    }


    private String keydate;

    public String getKeydate() {
        return keydate;
    }

    public void setKeydate(String keydate) {
        this.keydate = keydate;
    }


    public String getKEY() {
        return KEY;
    }

    public void setKEY(String KEY) {
        this.KEY = KEY;
    }


    public String getLockowner() {
        return Lockowner;
    }

    public void setLockowner(String Lockowner) {
        this.Lockowner = Lockowner;
    }


    private String keystate;

    public String getKeystate() {
        return keystate;
    }

    public void setKeystate(String keystate) {
        this.keystate = keystate;
    }

    private String hotelname;
    private String hotelphone;
    private String hoteladdress;
    /**
     * keystartsecs/keyendsecs are held apart from keystartdate/keyenddate, and no code here
     * derives one pair from the other or checks that start comes before end.
     */
    private String keystartsecs;
    private String keyendsecs;


    public String getHotelname() {
        return hotelname;
    }

    public void setHotelname(String hotelname) {
        this.hotelname = hotelname;
    }


    public String getHotelphone() {
        return hotelphone;
    }

    public void setHotelphone(String hotelphone) {
        this.hotelphone = hotelphone;
    }


    public String getHoteladdress() {
        return hoteladdress;
    }

    public void setHoteladdress(String hoteladdress) {
        this.hoteladdress = hoteladdress;
    }


    public String getKeystartsecs() {
        return keystartsecs;
    }

    public void setKeystartsecs(String keystartsecs) {
        this.keystartsecs = keystartsecs;
    }


    public String getKeyendsecs() {
        return keyendsecs;
    }

    public void setKeyendsecs(String keyendsecs) {
        this.keyendsecs = keyendsecs;
    }


    /**
     * Like every field, this reads null until set, so comparisons should call equals on a constant
     * rather than on the returned value to avoid a NullPointerException.
     */
    private String sendstyle;

    public String getSendstyle() {
        return sendstyle;
    }

    public void setSendstyle(String sendstyle) {
        this.sendstyle = sendstyle;
    }


}
