/*
 * The Gson model of a task check; missing fields read as false and 0 because both are primitives.
 */
package net.dalvavo.zhidianshop.beans.renwu;

public class TaskCheckBeans {
    // 任务检测结果 {status, num}
    public static class DataDTO {
        private boolean status;
        private int num;

        public boolean isStatus() {
            return status;
        }

        public int getNum() {
            return num;
        }
    }
}
