/*
 * Packs two entries into one object: the plain fields describe the first entry and the fields
 * ending in "two" describe the second. Only the first entry has isnew, isstick, remaining_time and
 * remaining_gtime. The second carries id, share link, list link, thumbnail size, describe, lable
 * and attach_type counterparts. All values are text with null defaults and no checks.
 */
package com.dorlevel.zhenzheng.model;

public class HotPostNew {
    private String isnew;
    private String id;
    private  String describe;
    private String listurl;
    /**
     * thumb_w and thumb_h, and their "two" twins, are separate strings, so each entry's size must
     * be parsed on its own.
     */
    private String thumb_w;
    private String thumb_h;
    private String lable;
    /**
     * isstick and isnew are flags stored as strings, so a test compares text; calling equals on a
     * constant rather than on the field returns false instead of throwing while the field is still
     * null.
     */
    private String isstick;
    /**
     * remaining_time and remaining_gtime are both text, so any countdown math needs parsing first,
     * and nothing here relates one to the other.
     */
    private String remaining_time;
    private String remaining_gtime;
    private String attach_type;
    private String shareurl;

    //第二项使用的变量
    private String idtwo;
    /**
     * shareurltwo pairs with shareurl just as idtwo pairs with id. A caller filling the second
     * entry must set each "two" field itself, since no method copies or swaps the two sets.
     */
    private String shareurltwo;

    public String getShareurltwo() {
        return shareurltwo;
    }

    public void setShareurltwo(String shareurltwo) {
        this.shareurltwo = shareurltwo;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getIdtwo() {
        return idtwo;
    }

    public void setIdtwo(String idtwo) {
        this.idtwo = idtwo;
    }

    /**
     * More second-entry fields continue here; with only the first entry filled, each of these
     * reads back as null.
     */
    private String listurltwo;
    private String thumb_wtwo;
    private String thumb_htwo;
    private String describetwo;
    private String labletwo;
    private String attach_typetwo;

    public String getListurltwo() {
        return listurltwo;
    }

    public String getThumb_wtwo() {
        return thumb_wtwo;
    }

    public String getThumb_htwo() {
        return thumb_htwo;
    }

    public String getDescribetwo() {
        return describetwo;
    }

    public String getLabletwo() {
        return labletwo;
    }

    public String getAttach_typetwo() {
        return attach_typetwo;
    }

    public void setListurltwo(String listurltwo) {
        this.listurltwo = listurltwo;
    }

    public void setThumb_wtwo(String thumb_wtwo) {
        this.thumb_wtwo = thumb_wtwo;
    }

    public void setThumb_htwo(String thumb_htwo) {
        this.thumb_htwo = thumb_htwo;
    }

    public void setDescribetwo(String describetwo) {
        this.describetwo = describetwo;
    }

    public void setLabletwo(String labletwo) {
        this.labletwo = labletwo;
    }

    public void setAttach_typetwo(String attach_typetwo) {
        this.attach_typetwo = attach_typetwo;
    }

    public String getAttach_type() {

        return attach_type;
    }

    public void setAttach_type(String attach_type) {
        this.attach_type = attach_type;
    }

    public String getDescribe() {
        return describe;
    }

    public String getLable() {
        return lable;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getListurl() {

        return listurl;
    }

    public String getThumb_w() {
        return thumb_w;
    }

    public String getThumb_h() {
        return thumb_h;
    }

    public String getIsnew() {
        return isnew;
    }

    public String getId() {
        return id;
    }

    public String getIsstick() {
        return isstick;
    }

    public String getRemaining_time() {
        return remaining_time;
    }

    public String getRemaining_gtime() {
        return remaining_gtime;
    }

    public void setListurl(String listurl) {
        this.listurl = listurl;
    }

    public void setThumb_w(String thumb_w) {
        this.thumb_w = thumb_w;
    }

    public void setThumb_h(String thumb_h) {
        this.thumb_h = thumb_h;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsstick(String isstick) {
        this.isstick = isstick;
    }

    public void setRemaining_time(String remaining_time) {
        this.remaining_time = remaining_time;
    }

    public void setRemaining_gtime(String remaining_gtime) {
        this.remaining_gtime = remaining_gtime;
    }
}
