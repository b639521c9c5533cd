/*
 * Transfer record: sender, recipient, amount as an exact BigDecimal, and creation time as the raw
 * string from the response.
 */
package net.dalvavo.zhidianshop.user;

import java.math.BigDecimal;

// 转赠记录
public class TransferBeans {
    private String fromUsername;
    private String toUsername;
    private BigDecimal num;
    private String createTime;

    public String getFromUsername() {
        return fromUsername;
    }

    public String getToUsername() {
        return toUsername;
    }

    public BigDecimal getNum() {
        return num;
    }

    public String getCreateTime() {
        return createTime;
    }
}
