/*
 * Turns each character of a string into a lowercase pinyin initial. Each character is encoded as
 * GB2312; when that gives two bytes in the table's range, their area-position number picks a
 * letter from the sorted boundary table, and other characters come back as themselves or their
 * first character. A shared map is checked before any conversion, and a null result becomes an
 * empty string.
 */
package com.solterix.spring.beta.content

import app.util.StringUtils
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.HashMap

object PinyinHelper {

    /**
     * 常用汉字（GB2312一级汉字）按拼音顺序排序的汉字的区位码
     */
    private val EMPTY_CODES = intArrayOf(1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590)

    /**
     * 对应[EMPTY_CODES]
     */
    private val INITIALS = arrayOf("a", "b", "c", "d", "e", "f", "g", "h", "j", "k"
        , "l", "m", "n", "o", "p", "q", "r", "s", "t", "w", "x"
        , "y", "z")

    /**
     * 缓存，用以优化效率。
     */
    private val cache = HashMap<String, String>()

    /**
     * Works per UTF-16 unit; null or empty input gives "", and single-byte characters pass through
     * unchanged, so "aB" gives "aB".
     */
    @JvmStatic
    fun toInitials(str: String?): String {
        var ret = ""
        if (!StringUtils.isEmpty(str)) {
            val len = str!!.length
            for (i in 0 until len) {
                val one = str.substring(i, i + 1)
                val init = toInitial(one)
                ret += init
            }
        }
        return ret
    }

    /**
     * @return the initials of string.
     */
    @JvmStatic
    private fun toInitial(one: String?): String? {
        if (StringUtils.isEmpty(one))
            return ""

        if (cache.isEmpty())
            initCache()

        if (!StringUtils.isEmpty(cache[one]))
            return cache[one]

        val bs = convertCharset(one!!, "GB2312", "ISO8859-1")
        var initial: String? = bs
        if (bs != null && bs.length > 1) {
            val b0 = bs[0].toInt()
            val b1 = bs[1].toInt()
            // Read through ISO8859-1, each char holds one byte value 0-255; bytes 176 and 161 give
            // 16*100 + 1 = 1601.
            val area = (b0 - 160) * 100 + (b1 - 160)
            if (1601 <= area && 5589 >= area) {
                // EMPTY_CODES has one more entry than INITIALS, so j+1 stays in range; 1601 falls
                // in [1601, 1637) at j = 0, giving "a".
                for (j in 0..22) {
                    if (area >= EMPTY_CODES[j] && area < EMPTY_CODES[j + 1]) {
                        initial = INITIALS[j]
                        break
                    }
                }
            } else {
                initial = convertCharset(bs, "ISO8859-1", "GB2312")
                if (initial != null) {
                    initial = initial.substring(0, 1)
                }
            }
        }
        return StringUtils.nullToEmpty(initial)
    }

    private fun initCache() {
        cache.put("", "")
        cache.put("", "")
        cache.put("", "")
    }

    @JvmStatic
    private fun convertCharset(s: String, from: String, to: String): String? {
        var ro: String? = null

        try {
            val fromCharset = Charset.forName(from)
            val bs = s.toByteArray(fromCharset)
            System.out.println(bs.toString())

            val toCharset = Charset.forName(to)

            ro = String(bs, toCharset)
        } catch (ignore: UnsupportedEncodingException) {
            System.out.println("" + ignore.message)
        }

        return ro
    }
}
