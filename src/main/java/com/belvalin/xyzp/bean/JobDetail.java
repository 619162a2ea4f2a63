/*
 * Plain data holder for one job posting. Every value is kept as a String, including numeric codes
 * such as pay unit, sex limit, city id and head count, so parsing and range checks are left to
 * callers. Each field has a getter and setter that copy the reference with no checks. Most fields
 * are public, so code can bypass the accessors; publishdate is private and reachable only through
 * its pair.
 */
package com.belvalin.xyzp.bean;

/**
 * 职位信息
 *
 */
public class JobDetail {
    /**
     * The explicit null initialisers match Java's default, so an unset field reads as null rather
     * than an empty string.
     */
    public String job_ID = null;//职位ID
    public String companylogo = null;
    public String job_name = null;//职位名称
    /**
     * Has no initialiser but still starts null; no code here links it to job_pay_measure, so the
     * two can disagree.
     */
    public String salarytimeunit;
    /**
     * Separate from job_publish_time although both carry a publish-time label; setting one leaves
     * the other unchanged.
     */
    private String publishdate;//发布时间
    public String job_publish_time = null;//发布时间
    public String job_company_name = null;//公司名称
    /**
     * Holds only the upper pay figure, with its unit given by job_pay_measure: for example,
     * job_pay "3000" with job_pay_measure "2" reads as 3000 per month.
     */
    public  String job_pay = null;//工资最高
   public String job_pay_measure = null;// 工资单位 1:元/周 2:元/月 3:元/时  4:元/年',
   public String job_type = null;//  计薪方式 1:计薪 2:兼职H
     public String job_working_city = null;//  所在城市id   （格式 '44'）
    public String  job_persons_number = null;//  需求人数
     public String job_sex_limit = null;//  性别限制 1:男  2:女 3:不限
     public String job_working_address = null;//   详细工作地址
      public String job_put_organization = null;//   用人单位
      public String job_working_time = null;     //  工作时间（hh:mm-hh:mm）
      public String job_detail_describe = null;//   职位描述
      public String job_detail_collect = null;//收藏
        public  String job_detail_throw = null;//投递
         /**
          * Distinct from job_ID despite the same label; setJob_typeID changes only this field.
          */
         public String job_typeID = null;//职位ID

    public String getJob_userId() {
        return job_userId;
    }

    public void setJob_userId(String job_userId) {
        this.job_userId = job_userId;
    }

    /**
     * Declared after its accessors, which Java allows; it starts null like the rest.
     */
    public String job_userId = null;//发布ID

    public String getShixiao() {
        return shixiao;
    }

    public void setShixiao(String shixiao) {
        this.shixiao = shixiao;
    }

    /**
     * Starts null; its accessors are getShixiao and setShixiao, and they apply no conversion to
     * the value.
     */
    public String shixiao = null;//实习

    public String getJob_ID() {
        return job_ID;
    }

    public void setJob_ID(String job_ID) {
        this.job_ID = job_ID;
    }

    public String getCompanylogo() {
        return companylogo;
    }

    public void setCompanylogo(String companylogo) {
        this.companylogo = companylogo;
    }

    public String getJob_publish_time() {
        return job_publish_time;
    }

    public void setJob_publish_time(String job_publish_time) {
        this.job_publish_time = job_publish_time;
    }

    public String getJob_detail_collect() {
        return job_detail_collect;
    }

    public void setJob_detail_collect(String job_detail_collect) {
        this.job_detail_collect = job_detail_collect;
    }

    /**
     * Returns job_detail_throw. The getter's name ends in throwg while the setter's ends in throw,
     * so callers must use both names exactly as written.
     */
    public String getJob_detail_throwg() {
        return job_detail_throw;
    }

    public void setJob_detail_throw(String job_detail_throw) {
        this.job_detail_throw = job_detail_throw;
    }

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public String getJob_company_name() {
        return job_company_name;
    }

    public void setJob_company_name(String job_company_name) {
        this.job_company_name = job_company_name;
    }

    public String getJob_pay() {
        return job_pay;
    }

    public void setJob_pay(String job_pay) {
        this.job_pay = job_pay;
    }

    public String getJob_pay_measure() {
        return job_pay_measure;
    }

    public void setJob_pay_measure(String job_pay_measure) {
        this.job_pay_measure = job_pay_measure;
    }

    public String getJob_type() {
        return job_type;
    }

    public void setJob_type(String job_type) {
        this.job_type = job_type;
    }

    public String getJob_working_city() {
        return job_working_city;
    }

    public void setJob_working_city(String job_working_city) {
        this.job_working_city = job_working_city;
    }

    public String getJob_persons_number() {
        return job_persons_number;
    }

    public void setJob_persons_number(String job_persons_number) {
        this.job_persons_number = job_persons_number;
    }

    public String getJob_sex_limit() {
        return job_sex_limit;
    }

    public void setJob_sex_limit(String job_sex_limit) {
        this.job_sex_limit = job_sex_limit;
    }

    public String getJob_working_address() {
        return job_working_address;
    }

    public void setJob_working_address(String job_working_address) {
        this.job_working_address = job_working_address;
    }

    public String getJob_put_organization() {
        return job_put_organization;
    }

    public void setJob_put_organization(String job_put_organization) {
        this.job_put_organization = job_put_organization;
    }

    public String getJob_working_time() {
        return job_working_time;
    }

    public void setJob_working_time(String job_working_time) {
        this.job_working_time = job_working_time;
    }

    public String getJob_detail_describe() {
        return job_detail_describe;
    }

    public void setJob_detail_describe(String job_detail_describe) {
        this.job_detail_describe = job_detail_describe;
    }

    public String getJob_typeID() {
        return job_typeID;
    }

    public void setJob_typeID(String job_typeID) {
        this.job_typeID = job_typeID;
    }

    /**
     * The only route to the private publishdate field; it neither reads nor writes
     * job_publish_time.
     */
    public String getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }
    public String getSalarytimeunit() {
        return salarytimeunit;
    }

    public void setSalarytimeunit(String salarytimeunit) {
        this.salarytimeunit = salarytimeunit;
    }

    public String getJob_detail_describe_jobduties() {
        return job_detail_describe_jobduties;
    }

    public void setJob_detail_describe_jobduties(String job_detail_describe_jobduties) {
        this.job_detail_describe_jobduties = job_detail_describe_jobduties;
    }

    /**
     * Distinct from job_detail_describe though both share a label; each setter writes only its own
     * field.
     */
    public String job_detail_describe_jobduties = null;//职位描述
}
