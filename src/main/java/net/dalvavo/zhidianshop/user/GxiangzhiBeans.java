/*
 * Contribution-value history as a list of records, each with the value as a BigDecimal, a
 * description and the creation time as the raw string from the response.
 */
package net.dalvavo.zhidianshop.user;

import java.math.BigDecimal;
import java.util.List;

public class GxiangzhiBeans {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    // 贡献值记录
    public static class DataDTO {
        /**
         * BigDecimal keeps the value exact and is passed on unchanged.
         */
        private BigDecimal creditValue;
        private String instructions;
        private String createTime;

        public BigDecimal getCreditValue() {
            return creditValue;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
