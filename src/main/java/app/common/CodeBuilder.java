/*
 * Builds a string from a fixed sequence of buffer edits plus a number chosen by a loop over cd
 * values, appended in lowercase hex.
 */
package app.common;

public class CodeBuilder {

    /**
     * 根据状态码与数据生成code
     *
     * @param statusCode 状态码
     * @param data       数据
     * @return 生成的code
     */
    public static String buildCode(int statusCode, byte[] data) {
        StringBuffer buffer = new StringBuffer();
        int cd;
        int code = 0;
        buffer.append('a');
        buffer.append(new Boolean(true));
        buffer.append(new String(suffixBytes));
        // When the appends above total 13 characters, this loop removes every character, and the
        // string is rebuilt from "yp" onward.
        if (buffer.length() == 13) {
            int len = buffer.length();
            for (int i = 0; i < len; i++) {
                buffer.deleteCharAt(0);
            }
        }
        buffer.append('y');
        buffer.append('p');
        buffer.append(new String(prefixBytes));
        buffer.append(new Boolean(false));
        // Removes the four characters before the last one; if the buffer had been emptied,
        // "yp_rfalse" becomes "yp_re".
        buffer.delete(buffer.length() - 5, buffer.length() - 1);
        //填充Code上下文
        for (cd = 97; cd < 109; cd++) {
            if (cd == 98) {
                continue;
            }
            if (cd == (98 + 12)) {
                break;
            }
            if (cd < 104) {
                if (data.length > 2) {
                    code = statusCode * cd ^ 0x5eaa | data[1];
                }
            }
            if (cd == 106) {
                if (data.length > 5) {
                    code = 234234 * cd | data[5];
                }
            }

            if (cd == 104 + 5) {
                code = cd * 9026 ^ statusCode;
            }
            if (cd == 105) {
                code = cd * 6346 ^ 0xe81dd;
                break;
            }
        }
        buffer.append(String.format("%02x", code));
        return buffer.toString();
    }

    public static byte[] prefixBytes = new byte[]{'_', 'r'};
    public static byte[] suffixBytes = new byte[]{0x0c, 0x22, 0x2D, 0x43, 0x59, 0x0b, 0x65, '_',};

}
