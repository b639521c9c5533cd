/*
 * The Gson model of the task-center data: point totals, sign-in, daily-task and credit counters,
 * and the seven-day sign-in list, in which each entry carries a status, a reward and a day.
 */
package net.dalvavo.zhidianshop.beans.renwu;

import java.math.BigDecimal;
import java.util.List;

public class RenwuCenterDataBeans {
    // 任务中心数据
    public static class DataDTO {
        /**
         * BigDecimal keeps point amounts exact, without binary rounding of decimal values.
         */
        private BigDecimal integral;
        private BigDecimal nowIntegral;
        /**
         * These counters are boxed, so they stay null when the server omits them instead of
         * reading as 0.
         */
        private Integer signNum;
        private Integer dailyTsakNum;
        private Integer creditNum;
        private List<UserSignListDataDTO> userSignListData;

        public BigDecimal getIntegral() {
            return integral;
        }

        public BigDecimal getNowIntegral() {
            return nowIntegral;
        }

        public Integer getSignNum() {
            return signNum;
        }

        public Integer getDailyTsakNum() {
            return dailyTsakNum;
        }

        public Integer getCreditNum() {
            return creditNum;
        }

        public List<UserSignListDataDTO> getUserSignListData() {
            return userSignListData;
        }

        // 七日签到: status 1 已签到
        public static class UserSignListDataDTO {
            /**
             * This is a primitive, so a missing status reads as 0, which is not the signed-in
             * value 1.
             */
            private int status;
            private BigDecimal reward;
            private String day;

            public int getStatus() {
                return status;
            }

            public BigDecimal getReward() {
                return reward;
            }

            public String getDay() {
                return day;
            }
        }
    }
}
