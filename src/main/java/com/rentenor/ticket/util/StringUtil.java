/*
 * String and text helpers: blank and empty checks, rounding and price formatting, pinyin
 * conversion with a lazily created cache, an in-order character match, spannable text with inline
 * icons, clipboard copying, and query-string parsing and building. buildQueryString relies on join
 * to place '&' between pairs. It URL-encodes only values and drops blank ones, while
 * parseQueryString URL-decodes both keys and values and keeps their first-seen order.
 */
package com.rentenor.ticket.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StringUtil {

    public static boolean isBlank(String s) {
        // The ideographic space U+3000 is turned into an ASCII space first, because trim strips
        // only characters up to U+0020. That way a string of only full-width spaces counts as
        // blank.
        return s == null || s.replace("\u3000", " ").trim().length() == 0;
    }

    /** Null or ""; unlike isBlank, spaces count as content. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static double roundTo2(double num) {
        // Math.round rounds ties toward positive infinity. So 3.14159 gives 314.159, rounds to
        // 314, and returns 3.14, while -0.125 gives -12.5, which rounds to -12 and returns -0.12.
        return (double) Math.round(num * 100) / 100;
    }

    public static SpannableString smallText(String text) {
        SpannableString w = new SpannableString(text);
        // The span covers the whole text at 90% of the surrounding size.
        w.setSpan(new RelativeSizeSpan(0.9f), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return w;
    }

    // true if every character of needle occurs in hayStack in the same order
    public static boolean fuzzyMatch(String needle, String hayStack) {
        // Example: needle "ace" in "AbCdE". The hayStack is lowercased to "abcde", 'a' is found at
        // 0, the search resumes at 1, 'c' is found at 2 and 'e' at 4, so i reaches 3 and the
        // result is true. A miss breaks early and leaves i short of the length.
        if (StringUtil.isBlank(needle) || StringUtil.isBlank(hayStack))
            return false;
        int i = 0, last = 0;
        for (i = 0; i < needle.length(); i++) {
            last = hayStack.toLowerCase().indexOf(needle.charAt(i), last);
            if (last < 0) {
                // not found
                break;
            }
            // Moving past the match keeps the order and stops one hayStack character from
            // satisfying two needle characters.
            last++;
        }

        return i == needle.length();
    }

    /**
     * Created on the first toPinyin call and keyed by the full input text.
     */
    private static HashMap<String, String> pinyinCache;

    public static String toPinyin(String text) {
        if (pinyinCache == null) {
            pinyinCache = new HashMap<>();
        }

        if (text == null) {
            return "";
        }

        // A cached entry is returned as is; otherwise the text is converted character by
        // character.
        if (!pinyinCache.containsKey(text)) {
            char[] chars = text.toCharArray();
            net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
            // Output is lower case, without tone marks, and uses 'v' for u-umlaut.
            format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
            format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
            format.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);

            String pinyin = "";

            try {
                for (char c : chars) {
                    // Characters inside the regex range go through pinyin4j, and only the first of
                    // possibly several readings is used. Every other character is copied
                    // unchanged.
                    if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
                        pinyin += net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format)[0];
                    } else {
                        pinyin += Character.toString(c);
                    }
                }
            } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination ex) {
                ex.printStackTrace();
                // only the partial result of a failed conversion is cached
                pinyinCache.put(text, pinyin);
                return pinyin;
            }

            return pinyin;
        }
        return pinyinCache.get(text);
    }

    public static String toPinyinInitials(String source) {
        String pinyinInitials = "";
        if (source != null) {
            for (int i = 0; i < source.length(); i++) {
                char c = source.charAt(i);
                // Uses pinyin4j's default format. A character with a reading contributes the first
                // letter of its first reading, so a reading like "bei3" contributes 'b'.
                // Characters without a reading, such as digits or Latin letters, are appended as
                // they are, and a null source gives "".
                String[] pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
                if (pinyin != null) {
                    pinyinInitials += pinyin[0].charAt(0);
                } else {
                    pinyinInitials += c;
                }
            }
        }
        return pinyinInitials;
    }

    public static SpannableStringBuilder buildIconText(String leaveInfo, String backInfo, boolean hasBackInfo, Context context, final int offset, String splitString) {
        // Builds the leave icon, a space and leaveInfo. When hasBackInfo is true it adds
        // splitString, then the return icon, a space and backInfo. Each icon is drawn over a
        // one-character placeholder by an ImageSpan.
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        SpannableString ss = new SpannableString("i"); // "&#105;"
        ImageSpan span = new ImageSpan(context, R.drawable.success_info_leave_icon, ImageSpan.ALIGN_BOTTOM) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                Drawable d = getDrawable();
                canvas.save();
                // Places the drawable's bottom on the line's bottom, then lifts it by offset
                // pixels. For example, bottom 40, drawable bottom 30 and offset 4 give a translate
                // of 6.
                int translate = (bottom - d.getBounds().bottom) - offset;
                canvas.translate(x, translate);
                d.draw(canvas);
                canvas.restore();
            }
        };
        ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(ss).append(" ").append(leaveInfo);

        if (hasBackInfo) {
            ssb.append(splitString);
            SpannableString ss2 = new SpannableString("j"); // "&#106;"
            ImageSpan span2 = new ImageSpan(context, R.drawable.success_info_return_icon, ImageSpan.ALIGN_BOTTOM) {
                @Override
                public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                    Drawable d = getDrawable();
                    canvas.save();
                    int translate = (bottom - d.getBounds().bottom) - offset;
                    canvas.translate(x, translate);
                    d.draw(canvas);
                    canvas.restore();
                }
            };
            ss2.setSpan(span2, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(ss2).append(" ").append(backInfo);
        }

        return ssb;
    }

    public static SpannableStringBuilder buildIconText(String leaveInfo, String backInfo, boolean hasBackInfo, Context context) {
        // Defaults to no vertical lift and a single space between the two halves.
        return buildIconText(leaveInfo, backInfo, hasBackInfo, context, 0, " ");
    }

    public static String truncate(String keyword) {
        int max = 16;
        // Cuts at 16 characters inclusive, so a 16-character keyword still gets "..." appended
        // while a 15-character one is returned unchanged.
        if (keyword.length() >= max) {
            return keyword.substring(0, max) + "...";
        } else {
            return keyword;
        }
    }

    /**
     * split return ArrayList
     */
    public static ArrayList<String> splitToList(String text, String separator) {
        // The separator is a regular expression, so "." or "|" need escaping. String.split also
        // drops trailing empty strings, so "a,,b,," with "," gives [a, "", b].
        String[] split = text.split(separator);
        ArrayList<String> array = new ArrayList<String>();
        for (String s : split) {
            array.add(s);
        }
        return array;
    }

    /**
     * 解析query string为有序的键值对
     */
    public static Map<String, String> parseQueryString(String query) throws UnsupportedEncodingException {
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();

        // Example: "?a=1&b&c=x%20y&=z" gives a->1, b->"", c->"x y" and ""->z. Empty pairs from
        // "&&" are skipped, and a repeated key takes the later value but keeps its first position.
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            if (pair.startsWith("?")) {
                pair = pair.substring(1);
            }
            // Splits at the first '=' only, so a value may itself contain '='.
            int idx = pair.indexOf("=");
            if (idx < 0) {
                if (pair.length() > 0) {
                    query_pairs.put(URLDecoder.decode(pair, "UTF-8"), "");
                }
                continue;
            }
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    /**
     * 复制字符串到剪切板
     */
    public static void copyToClipboard(String text) {
        ClipboardManager cbm = (ClipboardManager) ApplicationHolder.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData cd = ClipData.newPlainText(text, text);
        cbm.setPrimaryClip(cd);

    }

    public static String join(ArrayList<String> strings, String seperator) {
        // A null or empty list yields "". The separator goes only between elements, so a single
        // element comes back on its own.
        if (strings == null || strings.size() == 0) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        buf.append(strings.get(0));
        for (int i = 1; i < strings.size(); i++) {
            buf.append(seperator)
                    .append(strings.get(i));
        }
        return buf.toString();
    }

    /**
     * 格式化数字为金额
     */
    public static String formatPrice(double price) {
        // Prefixes the pattern's leading literal, groups thousands, and keeps at most two decimals
        // without trailing zeros, using DecimalFormat's default half-even rounding and the default
        // locale's separators. For example, 1234.5 formats as the prefix followed by "1,234.5".
        return new DecimalFormat("\uffe5###,###.##").format(price);
    }

    /**
     * 生成query string
     */
    public static String buildQueryString(HashMap<String, String> params) {
        ArrayList<String> nameValuePairs = new ArrayList<>();
        // Pair order follows HashMap iteration, which is unspecified.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                // Blank values drop the whole pair. Keys go in as they are, and only values are
                // URL-encoded, so a space in a value becomes '+'.
                if (!StringUtil.isBlank(entry.getValue())) {
                    String encodedValue = URLEncoder.encode(entry.getValue(), "utf-8");
                    nameValuePairs.add(String.format("%s=%s", entry.getKey(), encodedValue));
                }
            } catch (Exception e) {
                // A pair whose encoding throws is logged and reported to Bugly, then skipped so
                // the remaining pairs are still joined.
                String msg = "exception query param, key:" + entry.getKey() + ", value:" + entry.getValue();
                BuglyLog.e("StringUtil", msg);
                CrashReport.postCatchedException(e);
            }
        }

        return StringUtil.join(nameValuePairs, "&");
    }
}
