/*
 * Holds a user's profile as public fields, including a nested Area for country, province and city.
 * isAdmin and teacher are boxed Boolean, so unlike the primitive enable flag they can be null when
 * unset.
 */
package cn.org.renreto.lib.entity;

public class ZlzUser {

    public String name;
    public String userId;
    public String userRoleId;
    public String personId;
    public String telephone;
    public int sex;
    public long birthday;
    public String avatar;
    public String cityCode;
    public Area area;
    public String certNum;
    public String certTypeName;
    public int certType;
    public String company;
    public String title;
    public int titleId;
    public String job;
    public int source;
    public String companyStaffSize;
    public int companyStaffSizeId;
    public String companyTurnover;
    public int companyTurnoverId;
    public String email;
    public boolean enable;

    public String referralNum;//推荐码

    public Boolean isAdmin;  //是否是校领导

    public Boolean teacher;  // 是否为老师Y/N

    public static class Area {

        public String countryCode; //	String	地区码-国家
        public String countryName; //	String	国家名称
        public String provinceCode; //	String	地区码-省
        public String provinceName; //	String	省名称
        public String cityCode; //	String	地区码-市
        public String cityName; //	String	市名称

        public String getFullName() {
            // Joins the three names with dashes; any unset name appears as the text null between
            // them.
            return countryName + "-" + provinceName + "-" + cityName;
        }
    }

    public Area getArea(){
        // Returns a fresh empty Area when none is set, so callers can read its fields without a
        // null check; that object is not stored back.
        return area == null ? new Area() : area;
    }
}
