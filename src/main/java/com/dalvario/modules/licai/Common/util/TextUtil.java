/*
 * Collects static string helpers for form input and TextView styling. They cover null-tolerant
 * length and trim, emptiness checks, character and length checks for ID numbers, a Luhn check for
 * bank card numbers, and helpers that append spanned text or set two linked segments.
 * isValidIdNumber builds on isAlphaNumeric, and isValidCardNumber builds on computeCheckDigit. The
 * two ID-side checks record an accepted value in the shared validatedValue field.
 */
package com.dalvario.modules.licai.Common.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.dalvario.dgq.postList.adapter.LinkSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
    /**
     * Last value accepted by isAlphaNumeric or isValidIdNumber; it is static, so it is shared by
     * all callers.
     */
    private static String validatedValue = "";

    /** 将null转换成空字符串。 */
    public static String nullToEmpty(String string) {
        return (string == null) ? "" : string;
    }

    /** 取字符串长度（null将被当成空串）。 */
    public static int getLength(String value, boolean trimSafe) {
        return nullToEmpty(trimSafe ? trimSafe(value) : value).length();
    }

    /** 去掉字符串两端的空白，(null将被当成空串)。 */
    public static String trimSafe(String value) {
        return nullToEmpty(value).trim();
    }

    /** 检查第一个参数是否为空。 */
    public static boolean isFirstEmpty(String... values) {
        // With no arguments it returns false instead of failing on index 0.
        return 0 < values.length && TextUtils.isEmpty(values[0]);
    }

    /** 检查是否有参数为空。 */
    public static boolean isAnyEmpty(String... values) {
        // Stops at the first null or empty value; zero arguments give false.
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    /** 是字母或数字 */
    public static boolean isAlphaNumeric(String value) {
        // Tests one character at a time against a digit pattern and a single ASCII-letter pattern,
        // so "AB12" passes and "12-3" fails at '-'. null fails, and the empty string passes
        // because the loop never runs.
        if (value != null) {
            Pattern pNum = Pattern.compile("[0-9]*");
            Pattern pLetter = Pattern.compile("[a-zA-Z]");
            Matcher mNum;
            Matcher mLetter;
            for (int i = 0; i < value.length(); i++) {
                mNum = pNum.matcher(value.substring(i, i + 1));
                mLetter = pLetter.matcher(value.substring(i, i + 1));
                if (!(mNum.matches() || mLetter.matches())) {
                    return false;
                }
            }
            validatedValue = value;
            return true;
        }
        return false;
    }

    /**
     * 验证身份证，1代、2代证均可
     */
    public static boolean isValidIdNumber(final String value) {
        boolean validated = false;
        // Acceptance needs only alphanumeric characters and a length of exactly 15 or 18.
        if (isAlphaNumeric(value)) {
            String idNumber = nullToEmpty(value);
            if (idNumber.length() == 15) {
                validatedValue = idNumber;
                validated = true;
            } else if (idNumber.length() == 18) {
                validatedValue = idNumber;
                validated = true;
            }
        }
        return validated;
    }


    /**
     * 验证银行卡号 true 满足
     */
    public static boolean isValidCardNumber(final String value) {
        // The last character is taken as the check digit and compared with the digit computed from
        // all preceding characters. For "79927398713" the payload "7992739871" gives '3', which
        // matches. A single-character value leaves an empty payload, which yields 'N' and fails.
        if (value == null || value.equals(""))
            return false;
        String noCheckLastNumberValue = value.substring(
                0, value.length() - 1);
        final char checkDigit = computeCheckDigit(noCheckLastNumberValue);
        if (checkDigit == 'N' || value.charAt(value.length() - 1) != checkDigit)
            return false;
        return true;
    }

    /**
     * 该方法获取银行卡的校验位
     *
     * @param value
     *            不含校验位的卡号
     */
    private static char computeCheckDigit(final String value) {
        // 'N' marks a payload that is empty, blank or not all digits, so the caller rejects it.
        if (value == null || value.trim().length() == 0
                || !value.matches("\\d+")) {
            return 'N';
        }
        int sum = 0;
        final char[] chars = value.trim().toCharArray();
            /*
             * Chars are laid out left to right, but need to be collapsed right
			 * to left.
			 */
        for (int i = chars.length - 1, j = 0; i >= 0; i--, j++) {
            int c = chars[i] - '0';
			/*
			 * As digits are collapsed from right to left, even digits have to
			 * be multiplied.
			 */
            if (j % 2 == 0) {
                c *= 2;
				/* Sum last digits of multiplication. */
                c = c / 10 + c % 10;
            }
            sum += c;
        }
        // The check digit is the amount that brings the total up to a multiple of 10: a sum of 67
        // needs 3, and a sum already ending in 0 needs '0' rather than 10.
        if (sum % 10 == 0) {
            return '0';
        }
        return (char) ('0' + (10 - (sum % 10)));
    }


    // ---------------------------------------------------------------------
    /** 追加带绝对大小的文本。 */
    public static void appendAbsoluteSizeText(TextView tv, String value,
                                              int textSizePx) {
        // Empty text appends nothing; AbsoluteSizeSpan(int) reads the size in pixels.
        if (!"".equals(value)) {
            SpannableString sp = new SpannableString(value);
            // The span covers the whole value, including blanks at either end.
            sp.setSpan(new AbsoluteSizeSpan(textSizePx),
                    0/*start*/, value.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.append(sp);
        }
    }



    /**
     * 追加带绝对大小的文本。
     *
     * @param tv
     *            目标TextView。
     * @param value
     *            文本内容。
     * @param sizePt
     *            字符大小。
     */
    public static void appendSizeSpanText(TextView tv, String value,
                                          int sizePt) {
        // Behaves exactly like appendAbsoluteSizeText: the AbsoluteSizeSpan(int) constructor
        // treats sizePt as pixels, not points.
        if (!"".equals(value)) {
            SpannableString sp = new SpannableString(value);
            sp.setSpan(new AbsoluteSizeSpan(sizePt),
                    0/*start*/, value.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.append(sp);
        }
    }

    /**
     * 追加带样式的文本。
     *
     * @param tv
     *            目标TextView。
     * @param value
     *            文本内容。
     * @param typeface
     *            字符样式：Typeface.NORMAL <br/>
     *            Typeface.BOLD <br/>
     *            Typeface.ITALIC <br/>
     *            Typeface.BOLD_ITALIC
     */
    public static void appendStyledText(TextView tv, String value,
                                        int typeface) {
        // typeface is applied as a StyleSpan over the whole value; empty text appends nothing.
        if (!"".equals(value)) {
            SpannableString sp = new SpannableString(value);
            sp.setSpan(new StyleSpan(typeface),
                    0/*start*/, value.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.append(sp);
        }
    }

    // ---------------------------------------------------------------------
    /**
     * 设置可点击链接的文本。同时指定两个文本、两个链接。两段文本都不为null时才会设置到TextView。
     *
     * @param tv
     *            目标TextView。
     * @param context
     *            上下文。
     * @param textBefore
     *            前一段文本内容。
     * @param textAfter
     *            后一段文本内容。
     * @param linkBefore
     *            前一段文本链接。
     * @param linkAfter
     *            后一段文本链接。
     */
    public static void setClickableText(final TextView tv, Context context, String textBefore,
                                        String textAfter, LinkSpan linkBefore, LinkSpan linkAfter) {
        // 1、设置拥有链接属性。
        if (textBefore != null) {
            // Set whenever textBefore exists, even if textAfter is null and no text is set. It is
            // what lets clickable spans in the text respond to taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            // 2、构造前一段文本。
            SpannableString spanBefore = new SpannableString(textBefore);
            // 3、设置超级链接。
            if (linkBefore != null)
                spanBefore.setSpan(linkBefore,
                        0/*start*/, textBefore.length()/*end*/, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 4、构造后一段文本。
            if (textAfter != null) {
                SpannableString spanAfter = new SpannableString(textAfter);
                // 3、设置超级链接。
                if (linkAfter != null)
                    spanAfter.setSpan(linkAfter,
                            0/*start*/, textAfter.length()/*end*/, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 5、绑定文本、链接到目标TextView。
                tv.setText(spanBefore);
                // setText above replaces whatever the view held, then the second segment is
                // appended after the first.
                tv.append(spanAfter);
            }
        }
    }
}
