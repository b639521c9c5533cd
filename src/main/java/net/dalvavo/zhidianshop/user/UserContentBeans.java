/*
 * Profile data with username, two BigDecimal balances, a status string and the invitation code,
 * filled only from parsed JSON, since there are no setters.
 */
package net.dalvavo.zhidianshop.user;

import java.math.BigDecimal;

public class UserContentBeans {
    // 用户资料
    public static class DataDTO {
        private String username;
        private BigDecimal integral;
        private BigDecimal gxz;
        private String smstatus;
        private String invitationCode;

        public String getUsername() {
            return username;
        }

        public BigDecimal getIntegral() {
            return integral;
        }

        public BigDecimal getGxz() {
            return gxz;
        }

        public String getSmstatus() {
            return smstatus;
        }

        public String getInvitationCode() {
            return invitationCode;
        }
    }
}
