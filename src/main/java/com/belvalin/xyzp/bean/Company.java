/*
 * Plain data holder for one company. Every field is a public String that stays null until set, and
 * each getter or setter reads or writes its field directly with no checks or conversion, so code
 * may use either route.
 */
package com.belvalin.xyzp.bean;

/**
 * 关注公司
 *
 */
public class Company {
    public String company_image; // 公司图片
    public String company_name;//公司名称
    public String company_city;//公司所在城市
    public String company_type;//公司性质
    public String company_trade;//公司所在行业
    /**
     * company_logo and company_image are separate fields, and setting one leaves the other as it
     * was.
     */
    public String company_logo;//公司logo
    /**
     * The only field without the company_ prefix; its accessors are getCompanyId and setCompanyId.
     */
    public String companyId;

    public String getCompany_scale() {//公司规模
        return company_scale;
    }

    public void setCompany_scale(String company_scale) {
        this.company_scale = company_scale;
    }

    /**
     * Declared below its accessors, which Java allows; like the rest it starts null.
     */
    public String company_scale;

    public String getCompany_registeredperson() {
        return company_registeredperson;
    }

    public void setCompany_registeredperson(String company_registeredperson) {
        this.company_registeredperson = company_registeredperson;
    }

    /**
     * Starts null, and nothing in this class derives it from the other fields.
     */
    public String company_registeredperson;

    public String getCompany_image() {
        return company_image;
    }

    public void setCompany_image(String company_image) {
        this.company_image = company_image;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_city() {
        return company_city;
    }

    public void setCompany_city(String company_city) {
        this.company_city = company_city;
    }

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public String getCompany_trade() {
        return company_trade;
    }

    public void setCompany_trade(String company_trade) {
        this.company_trade = company_trade;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
