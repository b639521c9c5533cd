/*
 * Points history as a list of records, each with its description, its amount as a BigDecimal and
 * its creation time as the raw string from the response.
 */
package net.dalvavo.zhidianshop.renwu;

import java.math.BigDecimal;
import java.util.List;

public class IntegralLogBeans {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    // 积分记录
    public static class DataDTO {
        private String instructions;
        /**
         * BigDecimal keeps decimal amounts exact and is passed on unchanged.
         */
        private BigDecimal integral;
        private String createTime;

        public String getInstructions() {
            return instructions;
        }

        public BigDecimal getIntegral() {
            return integral;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
