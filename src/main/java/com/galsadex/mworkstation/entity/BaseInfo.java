/*
 * Wraps a response whose payload is a single Result holding a person's record: id, name, sex, age,
 * symptom and severity. Result is a non-static inner class, so creating one needs an enclosing
 * BaseInfo instance.
 */
package com.galsadex.mworkstation.entity;

public class BaseInfo extends BaseResponse{

    /**
     * Null until setResult is called.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Plain field holder with getters and setters for each value; all fields are strings except
     * Age.
     */
    public class  Result   {
        private String ID;
        //姓名
        private String AccountName;

        //性别
        private  String Sex;
        //年龄
        private int Age;
        //症状
        private String SosSymptom;
        //等级
        private  String Severity;


        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }


        public String getAccountName() {
            return AccountName;
        }

        public void setAccountName(String accountName) {
            AccountName = accountName;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String sex) {
            Sex = sex;
        }

        /**
         * Age is a primitive int, so it reads 0 when never set instead of null.
         */
        public int getAge() {
            return Age;
        }

        public void setAge(int age) {
            Age = age;
        }

        public String getSosSymptom() {
            return SosSymptom;
        }

        public void setSosSymptom(String sosSymptom) {
            SosSymptom = sosSymptom;
        }

        public String getSeverity() {
            return Severity;
        }

        public void setSeverity(String severity) {
            Severity = severity;
        }
    }

}
