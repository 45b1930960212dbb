/*
 * Holds one account balance under result, as text rather than a number, so any arithmetic needs a
 * parse first.
 */
package com.ly.qinlala.bean;

public class AccountBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String accountMoney;

        public String getAccountMoney() {
            return accountMoney;
        }
    }
}
