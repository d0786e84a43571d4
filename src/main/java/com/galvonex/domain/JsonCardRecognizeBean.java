/*
 * Data holder for the fields of a recognized card, shaped to match the JSON in the field comment
 * below. Names, phones, emails and addresses are each lists of BaseBean name/value pairs. Each
 * companys entry groups three such pairs: company, job title and department. The class only stores
 * and returns what it is given and never checks anything, so any list may be null or empty when
 * the source JSON leaves it out.
 */
package com.galvonex.domain;

import java.util.List;

/**
 * 名片识别
 */

public class JsonCardRecognizeBean {

    /**
     * names : [{"value":"nihao","name":"word"}]
     * companys : [{"company":{"value":"公司","name":"organization"},"jobtitle":{"value":"程序员","name":"job"},"department":{"value":"技术二部","name":"department"}}]
     * addresses : []
     */

    private List<BaseBean> names;
    private List<BaseBean> phones;
    private List<BaseBean> emails;
    private List<CompanysBean> companys;
    private List<BaseBean> addresses;

    public List<BaseBean> getNames() {
        return names;
    }

    public void setNames(List<BaseBean> names) {
        this.names = names;
    }

    public List<BaseBean> getPhones() {
        return phones;
    }

    public void setPhones(List<BaseBean> phones) {
        this.phones = phones;
    }

    public List<BaseBean> getEmails() {
        return emails;
    }

    public void setEmails(List<BaseBean> emails) {
        this.emails = emails;
    }

    public List<CompanysBean> getCompanys() {
        return companys;
    }

    public void setCompanys(List<CompanysBean> companys) {
        this.companys = companys;
    }

    public List<BaseBean> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<BaseBean> addresses) {
        this.addresses = addresses;
    }

    /**
     * One recognized item: value holds the text that was read, and name holds its kind, as in the
     * field comment example where value "nihao" has name "word".
     */
    public static class BaseBean {
        /**
         * value : nihao
         * name : word
         */

        private String value;
        private String name;

        /**
         * The arguments come in the order name, value, which is the reverse of the field order, so
         * a call such as new BaseBean("job", "程序员") sets name to "job" and value to "程序员".
         */
        public BaseBean(String name, String value) {
            this.value = value;
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Groups the three pairs that describe one employer entry; any of them stays null unless it is
     * set.
     */
    public static class CompanysBean {
        /**
         * company : {"value":"公司","name":"organization"}
         * jobtitle : {"value":"程序员","name":"job"}
         * department : {"value":"技术二部","name":"department"}
         */

        private BaseBean company;
        private BaseBean jobtitle;
        private BaseBean department;

        public BaseBean getCompany() {
            return company;
        }

        public void setCompany(BaseBean company) {
            this.company = company;
        }

        public BaseBean getJobtitle() {
            return jobtitle;
        }

        public void setJobtitle(BaseBean jobtitle) {
            this.jobtitle = jobtitle;
        }

        public BaseBean getDepartment() {
            return department;
        }

        public void setDepartment(BaseBean department) {
            this.department = department;
        }

    }

}
