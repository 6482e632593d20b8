/*
 * Response envelope with a numeric code, a message and a data payload that holds the balance and
 * today's gains as strings. BnData and its nested Bngains are inner rather than static classes, so
 * each instance is tied to an enclosing instance and is created as outer.new Inner(). The toString
 * methods nest, so printing the envelope also prints its data.
 */
package com.solterix.spring.beta.biz.mdata.bean;

public class BnMyWallet {
    public int code;
    public String msg;
    public BnData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BnData getData() {
        return data;
    }

    public void setData(BnData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The data part comes from BnData.toString, and a null data appears as the text null.
        return "BnMyWallet{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public class BnData {
        /**
         * Kept as strings, so this class does no numeric parsing or rounding.
         */
        public String balance;
        public String today_gains;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getToday_gains() {
            return today_gains;
        }

        public void setToday_gains(String today_gains) {
            this.today_gains = today_gains;
        }

        @Override
        public String toString() {
            return "BnData{" +
                    "balance='" + balance + '\'' +
                    ", today_gains='" + today_gains + '\'' +
                    '}';
        }

        /**
         * One gains entry with id, content, amount and creation time, all held as strings.
         * Creating one needs an existing BnData instance.
         */
        public class Bngains {
            public String id;
            public String content;
            public String gains;
            public String create_time;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getGains() {
                return gains;
            }

            public void setGains(String gains) {
                this.gains = gains;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            @Override
            public String toString() {
                // Wraps each string field in quotes, so a null field shows as 'null'.
                return "Bngains{" +
                        "id='" + id + '\'' +
                        ", content='" + content + '\'' +
                        ", gains='" + gains + '\'' +
                        ", create_time='" + create_time + '\'' +
                        '}';
            }
        }
    }
}
