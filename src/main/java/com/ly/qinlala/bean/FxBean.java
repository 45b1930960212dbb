/*
 * Holds three money figures under result: the account balance, a total and today's amount. All are
 * kept as strings, so sums or comparisons need parsing first.
 */
package com.ly.qinlala.bean;

public class FxBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String accountMoney;
        private String sumDistribution;
        private String todayDistribution;

        public String getAccountMoney() {
            return accountMoney;
        }

        public String getSumDistribution() {
            return sumDistribution;
        }

        public String getTodayDistribution() {
            return todayDistribution;
        }
    }
}
