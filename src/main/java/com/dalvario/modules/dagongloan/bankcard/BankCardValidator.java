/*
 * Validates bank card numbers by their Luhn check digit, and sets up a card-number EditText so its
 * digits are regrouped into blocks of four with spaces and a companion field shows the bank name
 * for the first six digits. isValidCardNumber strips spaces, asks calcLuhnCheckDigit for the digit
 * that all but the last character should end with, and compares it to the last character. In
 * bindCardInput's watcher, beforeTextChanged records the old length and space count, onTextChanged
 * copies the new text and decides whether to reformat, and afterTextChanged rebuilds the spaced
 * text and moves the cursor.
 */
package com.dalvario.modules.dagongloan.bankcard;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 *
 * 类功能描述：银行类型归属判断
 */
public class BankCardValidator {

	/**
	 * Expects at least one character once spaces are removed. For "79927398713" the payload
	 * "7992739871" yields '3', which matches the last digit, so it returns true.
	 */
	public static boolean isValidCardNumber(String cardNumber){
		cardNumber = cardNumber.replaceAll(" ","");
		char correctCheckCode=calcLuhnCheckDigit(cardNumber.substring(0,cardNumber.length()-1));
		if(correctCheckCode!='N'){

			char currentCheckCode=cardNumber.charAt(cardNumber.length()-1);
			if(currentCheckCode==correctCheckCode)return true;
		}

		return false;

	}

	/*
	 * 根据Luhn算法，计算卡号校验码：
	 * 1. 从右到左，将奇数位（从1开始计）的数字乘2，乘积为两位数时取其各位数字之和
	 * 2. 从右到左依次将处理后的数字相加，得到sum
	 * 3. 将sum对10求余，用10减去此余数，差值即为校验码（余数为0时校验码为0）
	 */
	public static char calcLuhnCheckDigit(String cardNumberWithoutCheckCode){

		// Null, blank or non-digit input gives 'N'. Since matches() runs on the untrimmed string,
		// any space also fails here.
		if(cardNumberWithoutCheckCode!=null&&
				cardNumberWithoutCheckCode.trim().length()!=0&&
				cardNumberWithoutCheckCode.matches("\\d+")){
			//正常规范的卡号
			char[] _arr_cardNumberWithoutCheckCode=cardNumberWithoutCheckCode.trim().toCharArray();
			int sum=0;
			// i_rpt walks from the rightmost payload digit. i_frm starts at 0, so that digit is
			// doubled, because it sits second from the right once the check digit is appended.
			for(int i_rpt=_arr_cardNumberWithoutCheckCode.length-1,i_frm=0;i_rpt>=0;i_rpt--,i_frm++){

				int everyNum=_arr_cardNumberWithoutCheckCode[i_rpt]-'0';

				if(i_frm%2==0){//从右起奇数位乘2
					everyNum*=2;
					// A doubled digit of 7 gives 14, which becomes 1+4=5.
					everyNum=everyNum/10+everyNum%10;
				}

				sum += everyNum;

			}

			// For "7992739871" the sum is 67, so the check digit is 10-7=3. A sum of 70 would give
			// 10, so the next step turns that into 0.
			int checkcode=10-sum%10;
			if(sum%10 == 0){
				checkcode = 0;
			}
			return (char)(checkcode+'0');

		}else{

			return 'N';
		}
	}

	/**
	 * 绑定银行卡
	 *
	 * @param editText
	 * @param banknameEdit
	 *            银行名称
	 */
	@SuppressWarnings("deprecation")
	public static void bindCardInput(final EditText editText,
			final EditText banknameEdit, final boolean chooseBank) {

		editText.addTextChangedListener(new TextWatcher() {
			int colorChanged;

			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int start) {

				// The bank name is looked up only at 19 or more characters, which is the length of
				// a formatted 16-digit number such as "1234 5678 9012 3456". Its first six digits
				// after spaces are stripped serve as the BIN.
				if (chooseBank == true) {
					if(banknameEdit != null){
						if (s.length() >= 19) {
							String cardText = s.toString().replaceAll(
									" ", "");
							if (BankCardValidator
									.isValidCardNumber(cardText)) {
								String bankName = BankNameLookup
										.getBankName(cardText.substring(0,
												6));
								if (bankName.equals("")) {
									banknameEdit.setText("");
									banknameEdit.setHint("请输入银行名称");
								} else {
									banknameEdit.setText(bankName);
								}
							} else {
								banknameEdit.setText("");
								banknameEdit.setHint("请输入银行名称");

							}
						} else {
							banknameEdit.setText("");
							banknameEdit.setHint("请输入银行名称");

						}
					}

				}
				colorChanged = s.length();
				// beforeTextChanged has just emptied buffer, so it now holds exactly the new text.
				buffer.append(s.toString());
				// 长度有变化且超过3位时才格式化，格式化时setText引起的回调不再处理
				if (colorChanged == startTextColorChanged
						|| colorChanged <= 3
						|| flag) {
					// When afterTextChanged calls setText, this runs again while flag is still
					// true, so flag is cleared and the nested afterTextChanged skips formatting.
					flag = false;
				} else {
					flag = true;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				startTextColorChanged = s.length(); // 获取到输入框中一开始文字的长度
				// 内容清空
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}

				// This space count lets afterTextChanged tell how many spaces its regrouping adds.
				this.count = 0; // 记录空格数量
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ')
						this.count++;
				}
			}

			private StringBuffer buffer = new StringBuffer();
			int startTextColorChanged = 0;
			private char[] chars;
			boolean flag = false;
			int selectStart = 0;
			int count = 0;

			public void afterTextChanged(Editable s) {

				if (flag) {
					selectStart = editText.getSelectionEnd(); // 获得EditText中光标的位置
					// Removes every space first, so earlier grouping or pasted spaces never pile
					// up.
					for (int i = 0; i < buffer.length(); i++) {
						if (buffer.charAt(i) == ' ') {
							buffer.deleteCharAt(i);
							i--;
						}

					}

					int insertCount = 0;
					// The buffer grows with each insert, so after a space goes in at 4 the next
					// gap falls at 9. For example, 16 digits become "1234 5678 9012 3456".
					for (int m = 0; m < buffer.length(); m++) {
						if (m == 4 || m == 9 || m == 14 || m == 19) {
							buffer.insert(m, ' ');
							insertCount++;
						}

					}

					// Moves the cursor past the spaces that were added. With one space before and
					// two after, the cursor advances by 1.
					if (insertCount > count) {
						selectStart += (insertCount - count);
					}

					chars = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), chars, 0);
					String str = buffer.toString();
					if (selectStart > str.length()) {
						selectStart = str.length();
					} else if (selectStart < 0) {
						selectStart = 0;
					}
					editText.setText(str);
					Selection.setSelection(editText.getText(),selectStart);
					flag = false;
				}
			}
		});

	}

}
