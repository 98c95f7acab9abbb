/*
 * Turns one recognized utterance into a VoiceCommandResult that holds a command type, the
 * extracted content (a contact, number, place or the raw text) and a parsedText echo. parse
 * lowercases the text and tests families of keywords, each fetched through GetStringByLocale, in a
 * fixed priority: call a contact, dial a number, enter a number inside a call dialogue, then
 * general commands and dialogue replies, and SMS last. The current dialogue context from the
 * DialogueManager decides whether most branches are open, so a manager must be set before parse
 * runs. Content is cut by splitting the text at the matched keyword. Japanese keeps the part
 * before the keyword and other locales keep the part after it. Helpers cut out place names and
 * spoken list positions.
 */
package com.ixdelix.hud.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.MwmApplication;
import com.ixdelix.hud.R;
import com.ixdelix.hud.enums.VoiceCommands;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps no state for a single call beyond the injected DialogueManager and the locale string
 * lookup. Each parse call builds a fresh result, so two calls with the same text differ only when
 * the dialogue context or the app language has changed between them.
 */
public class VoiceCommandParser {
	private Context context;
	/**
	 * Supplies the current dialogue context. parse reads it in its very first test without a null
	 * check, so setDialogueManager must run before the first parse call.
	 */
	private DialogueManager dialogueManager;
	/**
	 * Resolves R.string ids to phrases of the active locale. Every keyword the parser compares
	 * against comes through it, so editing a resource string changes which utterances each branch
	 * accepts.
	 */
	private GetStringByLocale getStringByLocale;

	public DialogueManager getDialogueManager() {
		return dialogueManager;
	}

	/**
	 * The reference is stored as given, so later context changes made through the same manager
	 * affect every later parse call.
	 */
	public void setDialogueManager(DialogueManager dialogueManager) {
		this.dialogueManager = dialogueManager;
	}

	/**
	 * Builds the locale lookup once from the given context. The dialogue manager is not set here
	 * and has to be supplied through the setter before parsing.
	 */
	public VoiceCommandParser(Context context) {
		this.context = context;
		getStringByLocale = new GetStringByLocale(context);
	}

	/**
	 * Converts spoken digit words into a digit string. The text is split on single spaces and each
	 * word is compared, ignoring case, with the locale strings R.string.zero through
	 * R.string.nine. Words that match none of them are dropped. So the words for one, an unmatched
	 * word and the word for two give "12", and an empty text gives "". Two spaces in a row produce
	 * an empty word, which is skipped the same way.
	 */
	public String parsePhoneNumberfromEnglishText(String text) {
		String number = "";
		String[] numbers = text.split(" ");

		for (String digit : numbers) {

			if (digit.equalsIgnoreCase(getStringByLocale
					.getString(R.string.one))) {
				number += "1";
			} else if (digit.equalsIgnoreCase(getStringByLocale
					.getString(R.string.two))) {
				number += "2";
			} else if (digit.equalsIgnoreCase(getStringByLocale
					.getString(R.string.three))) {
				number += "3";
			} else if (digit.equalsIgnoreCase(getStringByLocale
					.getString(R.string.four))) {
				number += "4";
			} else if (digit.equalsIgnoreCase(getStringByLocale
					.getString(R.string.five))) {
				number += "5";
			} else if (digit.equalsIgnoreCase(getStringByLocale
					.getString(R.string.six))) {
				number += "6";
			} else if (digit.equalsIgnoreCase(getStringByLocale
					.getString(R.string.seven))) {
				number += "7";
			} else if (digit.equalsIgnoreCase(getStringByLocale
					.getString(R.string.eight))) {
				number += "8";
			} else if (digit.equalsIgnoreCase(getStringByLocale
					.getString(R.string.nine))) {
				number += "9";
			} else if (digit.equalsIgnoreCase(getStringByLocale
					.getString(R.string.zero))) {
				number += "0";
			}
		}

		return number;
	}

	public VoiceCommandResult parse(String voiceText) {
		// Keyword tests run on this lowercased copy. originalText receives the lowercased form,
		// while parsedText starts as the caller's unchanged text until a branch replaces it.
		String text = voiceText.toLowerCase();
		LogUtils.i(" 将文本解析为语音命令 send message to  " + text);

		VoiceCommandResult result = new VoiceCommandResult();
		result.setOriginalText(text);
		result.setParsedText(voiceText);

		// Echo of the matched dial keyword. The direct-dial branch puts it in front of the number
		// in parsedText.
		String parsedCommand = "";

		// Call-by-contact branch, taken only outside any dialogue when the text holds one of the
		// call keywords. It is tested first, so a text that also holds a dial or SMS keyword is
		// still treated as a call.
		if ((dialogueManager.getCurrentDialogueContext() == null)
				&& (text.contains(getStringByLocale
						.getString(R.string.da_dian_hua_gei))
						||

						text.contains(getStringByLocale
								.getString(R.string.oh))
						||

						text.contains(getStringByLocale
								.getString(R.string.da_dian_hua))
						|| text.contains(getStringByLocale
								.getString(R.string.telephone))
						|| text.contains(getStringByLocale
								.getString(R.string.telephone1))
						|| text.contains(getStringByLocale
								.getString(R.string.telephone2))
						|| text.contains(getStringByLocale
								.getString(R.string.telephone3))
						|| text.contains(getStringByLocale
								.getString(R.string.telephone4))
						|| text.contains(getStringByLocale
								.getString(R.string.telephone5))
						|| text.contains(getStringByLocale
								.getString(R.string.telephone6)))) {

			LogUtils.i(" voice 当前进入了打电话");
			// Defaults to a single space. If the chain below finds none of its keys, the text is
			// split at spaces instead of at a keyword. The Japanese chain tests only telephone,
			// da_dian_hua_gei, oh and da_dian_hua, so a match that came from telephone1 to
			// telephone6 takes this default.
			String commandText = " ";
			String pasedCommand = "";

			// Japanese tests R.string.telephone first, while other locales test it fourth. The
			// first key found decides both where the text is split and what is echoed. The order
			// matters whenever one key text is contained in another.
			if (MwmApplication.Language.startsWith("ja")) {
				if (text.contains(getStringByLocale
						.getString(R.string.telephone))) {
					commandText = getStringByLocale
							.getString(R.string.telephone);
					pasedCommand = commandText;
				} else if (text.contains(getStringByLocale
						.getString(R.string.da_dian_hua_gei))) {
					commandText = getStringByLocale
							.getString(R.string.da_dian_hua_gei);
					pasedCommand = commandText;
				} else if (text.contains(getStringByLocale
						.getString(R.string.oh))) {
					commandText = getStringByLocale.getString(R.string.oh);
					pasedCommand = getStringByLocale.getString(R.string.oh);
				} else if (text.contains(getStringByLocale
						.getString(R.string.da_dian_hua))) {
					commandText = getStringByLocale
							.getString(R.string.da_dian_hua);
					pasedCommand = getStringByLocale
							.getString(R.string.da_dian_hua);
				}
			} else {

				if (text.contains(getStringByLocale
						.getString(R.string.da_dian_hua_gei))) {
					commandText = getStringByLocale
							.getString(R.string.da_dian_hua_gei);
					pasedCommand = commandText;
				} else if (text.contains(getStringByLocale
						.getString(R.string.oh))) {
					commandText = getStringByLocale.getString(R.string.oh);
					pasedCommand = getStringByLocale.getString(R.string.oh);
				} else if (text.contains(getStringByLocale
						.getString(R.string.da_dian_hua))) {
					commandText = getStringByLocale
							.getString(R.string.da_dian_hua);
					// For this key the echo is set to da_dian_hua_gei, while the split still uses
					// da_dian_hua.
					pasedCommand = getStringByLocale
							.getString(R.string.da_dian_hua_gei);
				}else if (text.contains(getStringByLocale
						.getString(R.string.telephone))) {
					commandText = getStringByLocale
							.getString(R.string.telephone);
					pasedCommand = getStringByLocale
							.getString(R.string.telephone);
				}else if (text.contains(getStringByLocale
						.getString(R.string.telephone1))) {
					commandText = getStringByLocale
							.getString(R.string.telephone1);
					pasedCommand = getStringByLocale
							.getString(R.string.telephone1);
				}else if (text.contains(getStringByLocale
						.getString(R.string.telephone2))) {
					commandText = getStringByLocale
							.getString(R.string.telephone2);
					pasedCommand = getStringByLocale
							.getString(R.string.telephone2);
				}else if (text.contains(getStringByLocale
						.getString(R.string.telephone3))) {
					commandText = getStringByLocale
							.getString(R.string.telephone3);
					pasedCommand = getStringByLocale
							.getString(R.string.telephone3);
				}else if (text.contains(getStringByLocale
						.getString(R.string.telephone4))) {
					commandText = getStringByLocale
							.getString(R.string.telephone4);
					pasedCommand = getStringByLocale
							.getString(R.string.telephone4);
				}else if (text.contains(getStringByLocale
						.getString(R.string.telephone5))) {
					commandText = getStringByLocale
							.getString(R.string.telephone5);
					pasedCommand = getStringByLocale
							.getString(R.string.telephone5);
				}else if (text.contains(getStringByLocale
						.getString(R.string.telephone6))) {
					commandText = getStringByLocale
							.getString(R.string.telephone6);
					pasedCommand = getStringByLocale
							.getString(R.string.telephone6);
				}
			}

			// Provisional type. The digit check further down may switch it to CALL_NUMBER.
			result.setCommandType(VoiceCommands.CALL_USER);

			// String.split treats the keyword as a regular expression and drops trailing empty
			// pieces. A text that is nothing but the keyword therefore yields an empty array.
			String[] comm = text.split(commandText);

			String contactOrNumber = "";

			// Japanese puts the contact before the call phrase, so the first piece is kept and cut
			// at the first に, へ or を. After に or へ, a trailing さん, くん or さま is removed as well, so
			// a piece shaped like nameさんに gives name. After を, no suffix is removed.
			if (MwmApplication.Language.startsWith("ja")) {
				if (comm.length > 0) {
					contactOrNumber = comm[0].trim();
					if (contactOrNumber.contains("に")) {
						contactOrNumber = contactOrNumber.split("に")[0];
						if (contactOrNumber.contains("さん")) {
							contactOrNumber = contactOrNumber.split("さん")[0];
						} else if (contactOrNumber.contains("くん")) {
							contactOrNumber = contactOrNumber.split("くん")[0];
						} else if (contactOrNumber.contains("さま")) {
							contactOrNumber = contactOrNumber.split("さま")[0];
						}
					} else if (contactOrNumber.contains("へ")) {
						contactOrNumber = contactOrNumber.split("へ")[0];
						if (contactOrNumber.contains("さん")) {
							contactOrNumber = contactOrNumber.split("さん")[0];
						} else if (contactOrNumber.contains("くん")) {
							contactOrNumber = contactOrNumber.split("くん")[0];
						} else if (contactOrNumber.contains("さま")) {
							contactOrNumber = contactOrNumber.split("さま")[0];
						}
					} else if (contactOrNumber.contains("を")) {
						contactOrNumber = contactOrNumber.split("を")[0];
					}
				}
			} else {
				// Other locales expect the contact after the keyword. With fewer than two pieces
				// nothing follows it, so the method returns early: the type is CALL_USER, the
				// content is empty, and parsedText still holds the raw text.
				if (comm.length < 2) {
					result.setCommandContent("");
					return result;
				}
				contactOrNumber = comm[1].trim();
			}

			// Any ASCII digit in the extracted part marks it as a number rather than a name. The
			// locale phone_number_pattern is then matched against the whole lowercased text, not
			// only the extracted part. When that pattern finds nothing, the type stays CALL_USER
			// and this branch sets no content.
			Pattern pattern = Pattern.compile("[0-9]+");
			Matcher m = pattern.matcher(contactOrNumber);
			if (m.find()) {
				Pattern p = Pattern.compile(getStringByLocale
						.getString(R.string.phone_number_pattern));
				Matcher matcher = p.matcher(text);

				if (matcher.find()) {

					// 打电话
					String number = matcher.group(0);

					if (!TextUtils.isEmpty(number)) {

						// The content is the extracted part, not the pattern match, so any words
						// next to the digits stay in it.
						result.setCommandType(VoiceCommands.CALL_NUMBER);
						// This test reads getInstance().getLanguage(), while the rest of the
						// method reads the static MwmApplication.Language. English and other
						// non-Japanese locales both echo the keyword followed by the extracted
						// part. Japanese keeps the raw utterance as parsedText.
						if (MwmApplication.getInstance().getLanguage()
								.startsWith("en")) {
							String phoneNumber = contactOrNumber;

							result.setCommandContent(phoneNumber);
							result.setParsedText(pasedCommand + " "
									+ phoneNumber);

						} else {
							result.setCommandContent(contactOrNumber);
							if (MwmApplication.Language.startsWith("ja")) {
								Log.d("voice",
										"parsed contact name:"
												+ contactOrNumber);
								result.setParsedText(voiceText);
							} else {
								result.setParsedText(pasedCommand + " "
										+ contactOrNumber);
							}
						}
					}
				}

			} else {
				// No digits were found, so the extracted text is passed on as a contact name. The
				// same rule for Japanese versus other locales decides the parsedText echo.
				Log.d("voice", "parsed contact name1:" + contactOrNumber);

				result.setCommandType(VoiceCommands.CALL_USER);

				result.setCommandContent(contactOrNumber);
				if (MwmApplication.Language.startsWith("ja")) {
					Log.d("voice", "parsed contact name:" + contactOrNumber);
					result.setParsedText(voiceText);
				} else {
					result.setParsedText(pasedCommand + " " + contactOrNumber);
				}
			}

		} else if ((dialogueManager.getCurrentDialogueContext() == null)
				&& (text.contains(getStringByLocale.getString(R.string.bo_da))

						|| text.contains(getStringByLocale
								.getString(R.string.bo_hao))
						|| text.contains(getStringByLocale
								.getString(R.string.all_number))
						|| text.contains(getStringByLocale
								.getString(R.string.oh_number))
						|| text.contains(getStringByLocale
								.getString(R.string.oh_number1))
						|| text.contains(getStringByLocale
								.getString(R.string.oh_number2))
						|| text.contains(getStringByLocale
								.getString(R.string.oh_number3))
						|| text.contains(getStringByLocale
								.getString(R.string.oh_number4))
						|| text.contains(getStringByLocale
								.getString(R.string.oh_number5)))) {// 直接拨打电话

			// Direct-dial branch, reached outside a dialogue when one of the dial keys is present.
			// The chain below picks the key to split on. It tests bo_hao before bo_da, although
			// the outer test lists bo_da first, so a text holding both splits at bo_hao.
			String command = "";

			if (text.contains(getStringByLocale.getString(R.string.bo_hao))) {
				command = getStringByLocale.getString(R.string.bo_hao);
				parsedCommand = getStringByLocale.getString(R.string.bo_hao);
			} else if (text.contains(getStringByLocale
					.getString(R.string.all_number))) {
				command = getStringByLocale.getString(R.string.all_number);
				parsedCommand = getStringByLocale
						.getString(R.string.all_number);

			} else if (text.contains(getStringByLocale
					.getString(R.string.oh_number))) {
				command = getStringByLocale.getString(R.string.oh_number);
				parsedCommand = getStringByLocale.getString(R.string.oh_number);

			} else if (text.contains(getStringByLocale
					.getString(R.string.bo_da))) {
				command = getStringByLocale.getString(R.string.bo_da);
				parsedCommand = getStringByLocale.getString(R.string.bo_da);
			} else if (text.contains(getStringByLocale
					.getString(R.string.oh_number1))) {

				command = getStringByLocale.getString(R.string.oh_number1);
				parsedCommand = getStringByLocale.getString(R.string.oh_number1);
			} else if (text.contains(getStringByLocale
					.getString(R.string.oh_number2))) {
				command = getStringByLocale.getString(R.string.oh_number2);
				parsedCommand = getStringByLocale.getString(R.string.oh_number2);
			} else if (text.contains(getStringByLocale
					.getString(R.string.oh_number3))) {
				command = getStringByLocale.getString(R.string.oh_number3);
				parsedCommand = getStringByLocale.getString(R.string.oh_number3);
			} else if (text.contains(getStringByLocale
					.getString(R.string.oh_number4))) {
				command = getStringByLocale.getString(R.string.oh_number4);
				parsedCommand = getStringByLocale.getString(R.string.oh_number4);
			} else if (text.contains(getStringByLocale
					.getString(R.string.oh_number5))) {
				command = getStringByLocale.getString(R.string.oh_number5);
				parsedCommand = getStringByLocale.getString(R.string.oh_number5);
			}

			result.setCommandType(VoiceCommands.CALL_NUMBER);

			// The number is the untrimmed piece between the key and any second occurrence of it.
			// If nothing follows the key, there are fewer than two pieces and the result is
			// CALL_NUMBER with no content set.
			String[] num = text.split(command);

			if (num.length >= 2) {
				String numberText = num[1];

				if (MwmApplication.getInstance().getLanguage()
						.startsWith("en")) {
					String phoneNumber = numberText;

					result.setCommandContent(phoneNumber);
					result.setParsedText(parsedCommand + " " + phoneNumber);
				} else {
					result.setCommandContent(numberText);
					// Japanese keeps the whole utterance as the echo. Other non-English locales
					// echo the key followed by the number text.
					if (MwmApplication.Language.startsWith("ja")) {
						result.setParsedText(voiceText);
					} else {
						result.setParsedText(parsedCommand + " " + numberText);
					}
				}
			}

		} else if (DialogueContext.CALL_CHANGE_PHONE_NUMBER.equals(dialogueManager.getCurrentDialogueContext())) {// 打电话填写电话号码

			// Inside the CALL_CHANGE_PHONE_NUMBER dialogue the whole utterance is the new number,
			// with no keyword to strip. This test must stay ahead of the general branch below,
			// which accepts any text while a context is active. Only English rewrites parsedText;
			// other locales keep the raw text.
			String numberText = text;

			result.setCommandType(VoiceCommands.CALL_NUMBER);
			if (MwmApplication.getInstance().getLanguage().startsWith("en")) {
				String phoneNumber = numberText;

				result.setCommandContent(phoneNumber);
				result.setParsedText(phoneNumber);
			} else {
				result.setCommandContent(text);
			}

		} else if (!(text.contains(getStringByLocale
				.getString(R.string.send_message_to_number))
				|| text.contains(getStringByLocale
						.getString(R.string.send_message_to))

				|| text.contains(getStringByLocale
						.getString(R.string.send_messages_to))
				|| text.contains(getStringByLocale
						.getString(R.string.send_message))

				|| text.contains(getStringByLocale
						.getString(R.string.message_to1))

				|| text.contains(getStringByLocale
						.getString(R.string.message_to2))
				|| text.contains(getStringByLocale
						.getString(R.string.message_to3))

				|| text.contains(getStringByLocale
						.getString(R.string.message_to11))

				|| text.contains(getStringByLocale
						.getString(R.string.message_to22))
				|| text.contains(getStringByLocale
						.getString(R.string.message_to33))

				|| text.contains(getStringByLocale
						.getString(R.string.message_to4))
				|| text.contains(getStringByLocale
						.getString(R.string.message_to5))
				|| text.contains(getStringByLocale
						.getString(R.string.message_to6))

				|| text.contains(getStringByLocale
						.getString(R.string.message_to))
				|| text.contains(getStringByLocale
						.getString(R.string.message_to9))
				|| text.contains(getStringByLocale
						.getString(R.string.fa_duan_xin_gai))) || dialogueManager
				.getCurrentDialogueContext() != null) {

			// General branch. It is entered when no SMS keyword is present or a dialogue is
			// active, so the SMS parsing at the end runs only outside a dialogue. Inside this
			// branch, fa_song counts as SEND only in the SMS_CONFIRM_MESSAGE_CONTENT context,
			// while send2 and send3 give SEND in any context.
			if ((DialogueContext.SMS_CONFIRM_MESSAGE_CONTENT.equals(dialogueManager.getCurrentDialogueContext())
					&& text.contains(getStringByLocale
							.getString(R.string.fa_song)))
					|| text.contains(getStringByLocale
							.getString(R.string.send2))
					|| text.contains(getStringByLocale
							.getString(R.string.send3))) {// 发送短信
				result.setCommandType(VoiceCommands.SEND);
				result.setCommandContent(text);
				result.setParsedText(getStringByLocale
						.getString(R.string.fa_song));
			} else if ((DialogueContext.SMS_HANDLE_NEW_MESSAGE.equals(dialogueManager.getCurrentDialogueContext()) && text
					.equals(getStringByLocale.getString(R.string.cha_kan)))) {// 查看短信
				// Here cha_kan must equal the whole text, unlike most keys, which only need to be
				// contained in it.
				result.setCommandType(VoiceCommands.VIEW);
				result.setCommandContent(text);
				result.setParsedText(getStringByLocale
						.getString(R.string.cha_kan));
			} else if ((DialogueContext.SMS_REPLY_MESSAGE.equals(dialogueManager.getCurrentDialogueContext()) && text
					.toLowerCase().contains(
							getStringByLocale.getString(R.string.hui_fu)))) {// 回覆短信
				// A reply is recognised only in the SMS_REPLY_MESSAGE context, and hui_fu may
				// appear anywhere in the text.
				result.setCommandType(VoiceCommands.REPLY);
				result.setCommandContent(text);
				result.setParsedText(getStringByLocale.getString(R.string.hui_fu));
			}

			else if ((dialogueManager.getCurrentDialogueContext() == null)
					&&
					(text.startsWith(getStringByLocale
							.getString(R.string.hui_jia))// 回家
							|| text.startsWith(getStringByLocale// 导航回家
									.getString(R.string.dao_hang_hui_jia)
									)
									
							|| text.startsWith(getStringByLocale
									.getString(R.string.xby_huijia1))
							|| text.startsWith(getStringByLocale
									.getString(R.string.xby_huijia2))
							|| text.startsWith(getStringByLocale
									.getString(R.string.xby_huijia3))
							|| text.startsWith(getStringByLocale
									.getString(R.string.xby_huijia4))
							|| text.startsWith(getStringByLocale
									.getString(R.string.xby_huijia5))
							|| text.startsWith(getStringByLocale
									.getString(R.string.xby_huijia6))
							|| text.startsWith(getStringByLocale
									.getString(R.string.xby_huijia7))
							|| text.startsWith(getStringByLocale
									.getString(R.string.xby_huijia8)))) { // 回家

				// Home and company keys must start the utterance, not merely appear in it. GO_HOME
				// carries empty content because no destination is cut from the text.
				result.setCommandType(VoiceCommands.GO_HOME);
				String content = "";
				result.setCommandContent(content);
			} else if ((dialogueManager.getCurrentDialogueContext() == null)
					&& (text.startsWith(getStringByLocale
							.getString(R.string.qu_gong_si))// 去公司
			|| text.startsWith(getStringByLocale// 导航去公司
					.getString(R.string.dao_hang_qu_gong_si)) ||

			text.startsWith(getStringByLocale.getString(R.string.go_to_company)) ||

			text.startsWith(getStringByLocale.getString(R.string.gong_si)) ||
			text.startsWith(getStringByLocale.getString(R.string.gong_si1)) ||
			text.startsWith(getStringByLocale.getString(R.string.gong_si2)) ||
			text.startsWith(getStringByLocale.getString(R.string.gong_si3)) ||
			text.startsWith(getStringByLocale.getString(R.string.gong_si4)) ||
			text.startsWith(getStringByLocale.getString(R.string.gong_si5)) ||
			text.startsWith(getStringByLocale.getString(R.string.gong_si6)) ||
			text.startsWith(getStringByLocale.getString(R.string.gong_si7)) ||
			text.startsWith(getStringByLocale.getString(R.string.gong_si8)) ||
			text.startsWith(getStringByLocale.getString(R.string.gong_si9)))) { // 去公司
				// For company requests the content is the full text. In Japanese, a text starting
				// with qu_gong_si gets a parsedText in which every qu_gong_si is replaced by
				// go_to_company, with replaceAll treating the key as a regular expression.
				// Otherwise parsedText stays the raw text.
				result.setCommandType(VoiceCommands.GO_TO_COMPANY);
				String content = text;
				result.setCommandContent(content);
				if (MwmApplication.Language.startsWith("ja")) {
					if (text.startsWith(getStringByLocale
							.getString(R.string.qu_gong_si))) {
						result.setParsedText(content.replaceAll(
								getStringByLocale
										.getString(R.string.qu_gong_si),
								getStringByLocale
										.getString(R.string.go_to_company)));
					}
				}
			} else if ((dialogueManager.getCurrentDialogueContext() == null)
					&& (text.contains(getStringByLocale
							.getString(R.string.navigate))
							|| text.contains(getStringByLocale
									.getString(R.string.navigation))
							|| text.contains(getStringByLocale
									.getString(R.string.dao_hang_qu)) // 导航去
							|| text.contains(getStringByLocale
									.getString(R.string.dao_hang_dao)) || text
								.contains(getStringByLocale
										.getString(R.string.let_me_get_to)) ||

							text.contains(getStringByLocale
									.getString(R.string.maybe_get_to      ))||
						text.contains(getStringByLocale
									.getString(R.string.never_get_to       ))||
						text.contains(getStringByLocale
									.getString(R.string.never_gate_to        ))||
						text.contains(getStringByLocale
									.getString(R.string.never_gate_to1)))) {

				// navigate to place

				String place = parsePlace(text);

				LogUtils.d("voice, navigate to place:" + place);

				// parsePlace returns null when it finds no destination marker, and null or blank
				// means a bare navigation request. A place holding any nearby key becomes a nearby
				// search. Anything else becomes a named destination.
				if (place == null || place.trim().length() == 0) {
					result.setCommandType(VoiceCommands.NAVIGATION);
				} else if (place.contains(getStringByLocale
						.getString(R.string.fu_jin))
						|| place.contains(getStringByLocale
								.getString(R.string.nearby2))
						|| place.contains(getStringByLocale
								.getString(R.string.nearby3))
						|| place.contains(getStringByLocale
								.getString(R.string.nearby4))
						|| place.contains(getStringByLocale
								.getString(R.string.nearby5))
						|| place.contains(getStringByLocale
								.getString(R.string.nearby6))) {// 导航去附近

					LogUtils.d("voice, go to nearby place" + place);
					result.setCommandType(VoiceCommands.GO_TO_NEARBY_PLACE);
					// Chooses the nearby key to split on. Only fu_jin is tested against place;
					// nearby2 to nearby6 are tested against the whole text.
					String command = "";

					if (place.contains(getStringByLocale
							.getString(R.string.fu_jin))) {
						command = getStringByLocale
								.getString(R.string.fu_jin);
					} else if (text.contains(getStringByLocale
							.getString(R.string.nearby2))) {
						command = getStringByLocale.getString(R.string.nearby2);
					} else if (text.contains(getStringByLocale
							.getString(R.string.nearby3))) {
						command = getStringByLocale.getString(R.string.nearby3);
					} else if (text.contains(getStringByLocale
							.getString(R.string.nearby4))) {
						command = getStringByLocale.getString(R.string.nearby4);
					} else if (text.contains(getStringByLocale
							.getString(R.string.nearby5))) {
						command = getStringByLocale.getString(R.string.nearby5);
					} else if (text.contains(getStringByLocale
							.getString(R.string.nearby6))) {
						command = getStringByLocale.getString(R.string.nearby6);
					}

					// Splitting around the nearby key gives the piece before it and the piece
					// after it. For example, a place of the form "A key B" gives "A " and " B".
					// Spanish goes on with the first piece and other locales with the second.
					String[] comm = place.split(command);
					// Nothing but the nearby word splits into no pieces at all.
					if (comm.length == 0) {
						comm = new String[]{""};
					}
					LogUtils.d("voice, go to nearby command " + command + " "
							+ comm[0]);
					// Outside Spanish, fewer than two pieces means nothing follows the nearby key,
					// so the content is empty. Spanish continues with the first piece even when
					// nothing follows the key.
					if (comm.length < 2
							&& !MwmApplication.Language.startsWith("es")) {// 不超过二
						result.setCommandContent("");
					} else {
						String nearplace = comm[0].trim();
						LogUtils.d("voice, go to nearby nearplace "
								+ nearplace + MwmApplication.Language.startsWith("es") + " " + nearplace.contains("navegue hasta") );
						// Spanish keeps only the text after "navegue hasta" or "navege hasta" when
						// something follows that phrase. If the phrase ends the piece, the whole
						// piece stays. A first piece holding neither phrase is set as the content
						// and returned at once.
						if (MwmApplication.Language.startsWith("es")) {
                             if (nearplace.contains("navegue hasta")) {
                            	 LogUtils.d("voice, go to nearby nearplace "
         								+ nearplace);
                            	 LogUtils.d("voice, go to nearby nearplace 0"+nearplace.split("navegue hasta")[0]);
						if (nearplace.split("navegue hasta").length > 1) nearplace = nearplace
								.split("navegue hasta")[1];
                             } else if(nearplace.contains("navege hasta")) {
                            	LogUtils.d("voice, go to nearby nearplace "
     								+ nearplace);
                            	    LogUtils.d("voice, go to nearby nearplace 0"+nearplace.split("navege hasta")[0]);
           						if (nearplace.split("navege hasta").length > 1) nearplace = nearplace
           								.split("navege hasta")[1];
      						} else {
      							result.setCommandContent(nearplace);
      							return result;
      						}
						} else {
						    // Other locales take the trimmed piece right after the key. Japanese
						    // then keeps only the part after the first の when something follows
						    // it, so "AのB" gives "B".
						    nearplace = comm[1].trim();
						    if (MwmApplication.Language.startsWith("ja")) {
						    	if (nearplace.contains("の")) {
						    		if (nearplace.split("の").length > 1) {
						    			nearplace = nearplace.split("の")[1];
						    		}
						    	}
						    }
						}
                        result.setCommandContent(nearplace);
						LogUtils.d("voice, go to nearby place,parsed nearplace:"
								+ nearplace);
					}

				} else {
					// navigate to normal place
					result.setCommandType(VoiceCommands.GO_TO_PLACE);
					// Builds the display echo. Non-Japanese locales put the first contained
					// navigation key before the place. Japanese puts the place before dao_hang_qu
					// or dao_hang_dao. When no listed key is contained, parsedText stays the raw
					// utterance.
					if (!MwmApplication.Language.startsWith("ja")) {
						if (text.contains(getStringByLocale
								.getString(R.string.dao_hang_qu))) {
							result.setParsedText(getStringByLocale
									.getString(R.string.dao_hang_qu)
									+ " "
									+ place);
						} else if (text.contains(getStringByLocale
								.getString(R.string.dao_hang_dao))) {
							result.setParsedText(getStringByLocale
									.getString(R.string.dao_hang_dao)
									+ " "
									+ place);
						} else if (text.contains(getStringByLocale
								.getString(R.string.let_me_get_to))) {
							result.setParsedText(getStringByLocale
									.getString(R.string.let_me_get_to)
									+ " "
									+ place);
						} else if (text.contains(getStringByLocale
								.getString(R.string.maybe_get_to))) {
							result.setParsedText(getStringByLocale
									.getString(R.string.maybe_get_to)
									+ " "
									+ place);
						} else if (text.contains(getStringByLocale
								.getString(R.string.never_get_to))) {
							result.setParsedText(getStringByLocale
									.getString(R.string.never_get_to)
									+ " "
									+ place);
						} else if (text.contains(getStringByLocale
								.getString(R.string.never_gate_to))) {
							result.setParsedText(getStringByLocale
									.getString(R.string.never_gate_to)
									+ " " + place);
						} else if (text.contains(getStringByLocale
								.getString(R.string.never_gate_to1))) {
							result.setParsedText(getStringByLocale
									.getString(R.string.never_gate_to1)
									+ " " + place);
						}
					} else {
						if (text.contains(getStringByLocale
								.getString(R.string.dao_hang_qu))) {
							result.setParsedText(place
									+ getStringByLocale
											.getString(R.string.dao_hang_qu));
						} else if (text.contains(getStringByLocale
								.getString(R.string.dao_hang_dao))) {
							result.setParsedText(place
									+ getStringByLocale
											.getString(R.string.dao_hang_dao));
						}
					}

					// The content is the place exactly as parsePlace cut it, untrimmed, so it can
					// keep the space that followed the marker.
					result.setCommandContent(place);
					LogUtils.d("voiceparsed result: navigate to normal place:"
							+ place);

				}

			} else if ((dialogueManager.getCurrentDialogueContext() == null)
					&& (text.equals(getStringByLocale
							.getString(R.string.navigate)) || text
								.equals(getStringByLocale
										.getString(R.string.navigation)))) {
				result.setCommandType(VoiceCommands.NAVIGATION);
				result.setCommandContent(text);
			} else if (text.equalsIgnoreCase(getStringByLocale
					.getString(R.string.cancel))
					|| text.equalsIgnoreCase(getStringByLocale
							.getString(R.string.cancel_2))

					|| text.equalsIgnoreCase(getStringByLocale
							.getString(R.string.pencil))
					|| text.equalsIgnoreCase(getStringByLocale
							.getString(R.string.cancer))) {
				// Cancel, yes, change and quit need the whole utterance to equal one of their
				// keys, ignoring case, and they are tested in any dialogue context. pencil and
				// cancer count as cancel and get R.string.cancel as parsedText. cancel and
				// cancel_2 keep the raw text and set no content.
				result.setCommandType(VoiceCommands.CANCEL);
				if (text.equalsIgnoreCase(getStringByLocale
						.getString(R.string.pencil))
						|| text.equalsIgnoreCase(getStringByLocale
								.getString(R.string.cancer))) {
					result.setParsedText(getStringByLocale
							.getString(R.string.cancel));
				}
			} else if (text.equalsIgnoreCase(getStringByLocale
					.getString(R.string.yes))
					|| text.equalsIgnoreCase(getStringByLocale
							.getString(R.string.que_ding))
					|| text.equalsIgnoreCase(getStringByLocale
							.getString(R.string.sure))

					|| text.equalsIgnoreCase(getStringByLocale
							.getString(R.string.confirm))) {

				result.setCommandType(VoiceCommands.YES);
				result.setCommandContent(text);
			} else if (text.equalsIgnoreCase(getStringByLocale
					.getString(R.string.change))
					|| text.equalsIgnoreCase(getStringByLocale
							.getString(R.string.amend))
					|| text.equalsIgnoreCase(getStringByLocale
							.getString(R.string.modify))
					|| text.equalsIgnoreCase(getStringByLocale
							.getString(R.string.xiu_gai))) {
				// change echoes itself, while amend, modify and xiu_gai all echo R.string.amend.
				result.setCommandType(VoiceCommands.CHANGE);

				if (text.equalsIgnoreCase(getStringByLocale
						.getString(R.string.change))) {
					result.setParsedText(getStringByLocale
							.getString(R.string.change));
				} else {
					result.setParsedText(getStringByLocale
							.getString(R.string.amend));
				}

				result.setCommandContent(text);
			}

			else if (text.equalsIgnoreCase(getStringByLocale
					.getString(R.string.quit))
					||

					text.equalsIgnoreCase(getStringByLocale
							.getString(R.string.guan_bi))) {
				result.setCommandType(VoiceCommands.QUIT);
				result.setCommandContent(text);
			} else if (text.toLowerCase().contains(
					getStringByLocale.getString(R.string.tui_chu_dao_hang))) {
				// Unlike quit, tui_chu_dao_hang only needs to appear somewhere in the text.
				result.setCommandType(VoiceCommands.QUIT_NAVIGATION);
				result.setCommandContent(text);
			}

			// weather
			else if (((dialogueManager.getCurrentDialogueContext() == null) && text
					.contains(getStringByLocale
							.getString(R.string.jin_tian_tian_qi)))) {// 今天天气
				// Weather keys apply only outside a dialogue. The today and tomorrow keys are
				// tested before R.string.weather, so a text holding a day key and the generic key
				// gets the day-specific type.
				result.setCommandType(VoiceCommands.TODAY_WAEATHER);
				result.setCommandContent(text);
			} else if (((dialogueManager.getCurrentDialogueContext() == null) && text
					.contains(getStringByLocale
							.getString(R.string.ming_tian_tian_qi)))) {// 明天天气
				result.setCommandType(VoiceCommands.TOMORROW_WEATHER);
				result.setCommandContent(text);
			} else if (((dialogueManager.getCurrentDialogueContext() == null) && text
					.contains(getStringByLocale.getString(R.string.weather)))
			) {// 天气
				result.setCommandType(VoiceCommands.WEATHER);
				result.setCommandContent(text);
			}

			else {
				// selection contexts: the reply picks an item by its number
				if ((DialogueContext.CALL_SELECT_CONTACT.equals(dialogueManager.getCurrentDialogueContext())
						|| DialogueContext.CALL_SELECT_PHONE_NUMBER
								.equals(dialogueManager
										.getCurrentDialogueContext())
						|| DialogueContext.SMS_SELECT_CONTACT
								.equals(dialogueManager
										.getCurrentDialogueContext())
						|| DialogueContext.SMS_SEND_MESSAGE_SELECT_NUMBER
								.equals(dialogueManager
										.getCurrentDialogueContext())
						|| DialogueContext.SMS_VIEW_MESSAGE_SELECT
								.equals(dialogueManager
										.getCurrentDialogueContext())
						|| DialogueContext.NAVIGATION_SELECT_PLACE
								.equals(dialogueManager
								.getCurrentDialogueContext())
						|| DialogueContext.NAVIGATION_SELECT_HOME_PLACE
								.equals(dialogueManager
								.getCurrentDialogueContext())
						|| DialogueContext.NAVIGATION_SELECT_COMPANY_PLACE
								.equals(dialogueManager
								.getCurrentDialogueContext())
						|| DialogueContext.NAVIGATION_SELECT_NEARBY_PLACE
								.equals(dialogueManager
								.getCurrentDialogueContext())
						)) {

					// In these selection contexts parseNumber yields a position from 1 to 5. It
					// yields 0, with the raw text as parsedText, when no position word is found.
					// No command type is set on this path.
					ParsedSelectedNumber number = parseNumber(text);
					result.setCommandContent(String.valueOf(number.value));
					result.setParsedText(number.parsedText);
				} else {
					// Anything else, inside or outside a dialogue, is UNKNOWN and carries the
					// utterance in its original, non-lowercased form.
					result.setCommandType(VoiceCommands.UNKNOWN);
					result.setCommandContent(voiceText);
				}

			}
		} else {
			// Reached only outside a dialogue with an SMS keyword present. Texts with none of the
			// to-number keys go to contact parsing below. Texts with one of them
			// (send_message_to_number, message_to1 to message_to6, message_to11, message_to22,
			// message_to33) go to number parsing.
			Log.d("voice", " send message to :" + text);
			if (!(text.contains(getStringByLocale
					.getString(R.string.send_message_to_number))

					|| text.contains(getStringByLocale
							.getString(R.string.message_to1))
					|| text.contains(getStringByLocale
							.getString(R.string.message_to2))
					|| text.contains(getStringByLocale
							.getString(R.string.message_to3))

					|| text.contains(getStringByLocale
							.getString(R.string.message_to11))
					|| text.contains(getStringByLocale
							.getString(R.string.message_to22))
					|| text.contains(getStringByLocale
							.getString(R.string.message_to33))
					|| text.contains(getStringByLocale
							.getString(R.string.message_to4))
					|| text.contains(getStringByLocale
							.getString(R.string.message_to5))
					|| text.contains(getStringByLocale
							.getString(R.string.message_to6)))
			) {

				String command = " ";
				// The first key found in this order becomes the split point, so it decides where
				// the contact text begins.
				if (text.contains(getStringByLocale
						.getString(R.string.send_message_to))) {
					command = getStringByLocale
							.getString(R.string.send_message_to);

				} else if (text.contains(getStringByLocale
						.getString(R.string.fa_duan_xin_gai))) {
					command = getStringByLocale
							.getString(R.string.fa_duan_xin_gai);
				} else if (text.contains(getStringByLocale
						.getString(R.string.send_messages_to))) {
					command = getStringByLocale
							.getString(R.string.send_messages_to);
				} else if (text.contains(getStringByLocale
						.getString(R.string.send_message))) {
					command = getStringByLocale
							.getString(R.string.send_message);
				}

				else if (text.contains(getStringByLocale
						.getString(R.string.message_to))) {
					command = getStringByLocale.getString(R.string.message_to);
				} else if (text.contains(getStringByLocale
						.getString(R.string.message_to9))) {
					command = getStringByLocale.getString(R.string.message_to9);
				}

				String[] comm = text.split(command);

				result.setCommandType(VoiceCommands.SEND_MSG_TO_USER);

				String contactOrNumber = "";

				// Japanese takes the contact before the key and cuts it at the first に, へ or を.
				// Unlike the call branch, no suffix is stripped. The content set here is set again
				// to the same value further down.
				if (MwmApplication.Language.startsWith("ja")) {
					if (comm.length > 0) {
						contactOrNumber = comm[0].trim();
						if (contactOrNumber.contains("に")) {
							contactOrNumber = comm[0].trim().split("に")[0];
						} else if (contactOrNumber.contains("へ")) {
							contactOrNumber = comm[0].trim().split("へ")[0];
						} else if (contactOrNumber.contains("を")) {
							contactOrNumber = comm[0].trim().split("を")[0];
						}
						Log.d("voice", "parsed contact name:" + contactOrNumber);
						result.setCommandContent(contactOrNumber);
					}
				} else {
					// Without a piece after the key, the method returns early with empty content
					// and SEND_MSG_TO_USER as the type.
					if (comm.length < 2) {
						result.setCommandContent("");
						return result;
					}
					contactOrNumber = comm[1].trim();
				}

				// Only English checks the contact for digits. In every other locale phoneNumber
				// stays empty, the digit test fails, and the result is SEND_MSG_TO_USER with the
				// extracted text as content.
				String phoneNumber = "";
				if (MwmApplication.getInstance().getLanguage().startsWith("en")) {
					phoneNumber = contactOrNumber;
				}

				Pattern pattern = Pattern.compile("[0-9]+");
				Matcher m = pattern.matcher(phoneNumber);
				// For English text with digits, phone_number_pattern picks the number out of the
				// extracted part, not the whole text as in the call branch. If the pattern does
				// not match, the whole extracted part is still sent as SEND_MSG_TO_NUMBER content.
				if (m.find()) {
					Pattern p = Pattern.compile(getStringByLocale
							.getString(R.string.phone_number_pattern));
					Matcher matcher = p.matcher(phoneNumber);

					if (matcher.find()) {

						// 发送短信
						String number = matcher.group(0);

						if (!TextUtils.isEmpty(number)) {
							result.setCommandType(VoiceCommands.SEND_MSG_TO_NUMBER);
							result.setCommandContent(number);
						}

					} else {
						result.setCommandType(VoiceCommands.SEND_MSG_TO_NUMBER);
						result.setCommandContent(phoneNumber);
					}
				} else {
					result.setCommandType(VoiceCommands.SEND_MSG_TO_USER);
					result.setCommandContent(contactOrNumber);
				}
			} else {// 给指定号码发送短信

				// Keys are tested from send_message_to_number through message_to6 down to
				// message_to1, then message_to22, message_to33 and message_to11. The first
				// contained key becomes the split point.
				String command = "";
				if (text.contains(getStringByLocale
						.getString(R.string.send_message_to_number))) {
					command = getStringByLocale
							.getString(R.string.send_message_to_number);

				}
				// message_to6
				else if (text.contains(getStringByLocale
						.getString(R.string.message_to6))) {
					command = getStringByLocale.getString(R.string.message_to6);
				}// message_to5
				else if (text.contains(getStringByLocale
						.getString(R.string.message_to5))) {
					command = getStringByLocale.getString(R.string.message_to5);
				}

				// message_to4
				else if (text.contains(getStringByLocale
						.getString(R.string.message_to4))) {
					command = getStringByLocale.getString(R.string.message_to4);
				}
				// message_to3
				else if (text.contains(getStringByLocale
						.getString(R.string.message_to3))) {
					command = getStringByLocale.getString(R.string.message_to3);
				}
				// message_to2
				else if (text.contains(getStringByLocale
						.getString(R.string.message_to2))) {
					command = getStringByLocale.getString(R.string.message_to2);
				}// message_to1
				else if (text.contains(getStringByLocale
						.getString(R.string.message_to1))) {
					command = getStringByLocale.getString(R.string.message_to1);
				}
				// message_to22
				else if (text.contains(getStringByLocale
						.getString(R.string.message_to22))) {
					command = getStringByLocale.getString(R.string.message_to22);
				}

				// message_to33
				else if (text.contains(getStringByLocale
						.getString(R.string.message_to33))) {
					command = getStringByLocale.getString(R.string.message_to33);
				}
				// message_to11
				else if (text.contains(getStringByLocale
						.getString(R.string.message_to11))) {
					command = getStringByLocale.getString(R.string.message_to11);
				}

				result.setCommandType(VoiceCommands.SEND_MSG_TO_NUMBER);
				String numberText = "";
				// The number is the untrimmed piece right after the key and before any repeat of
				// it. With nothing after the key, the content is the empty string.
				if (text.split(command).length >= 2) {
					numberText = text.split(command)[1];
				}

				LogUtils.i("当前截取短信号码是 " + numberText);
				result.setCommandContent(numberText);
				// Only English rewrites parsedText to the key plus the number. Other locales keep
				// the raw utterance.
				if (MwmApplication.getInstance().getLanguage().startsWith("en")) {

					String phoneNumber = numberText;
					result.setCommandContent(phoneNumber);
					result.setParsedText(command + " " + phoneNumber);
				}
			}
		}

		// Each path that does not return early ends here. originalText and parsedText are always
		// set, while commandType and commandContent depend on the branch that ran.
		return result;
	}

	/**
	 * Cuts a destination out of a navigation utterance, trying qu before dao. Japanese takes the
	 * text before the marker and other locales the text after it. For example, a non-Japanese "nav
	 * qu A" yields " A" with its leading space, and only the piece up to a second qu is kept.
	 * Returns null when no marker is found, or when nothing follows the marker outside Japanese.
	 */
	private String parsePlace(String text) {
		Log.d("voice", "parse navigation:" + text);
		String place = null;
		if (text.contains(getStringByLocale.getString(R.string.qu))) {
			String[] a = text.split(getStringByLocale.getString(R.string.qu));
			if (MwmApplication.Language.startsWith("ja")) {
				place = a[0];
			} else {
				if (a.length > 1) {
					place = a[1];
				}
			}
		} else if (text.contains(getStringByLocale.getString(R.string.dao))) {
			String[] b = text.split(getStringByLocale.getString(R.string.dao));
			if (MwmApplication.Language.startsWith("ja")) {
				place = b[0];
			} else {
				if (b.length > 1) {
					place = b[1];
				}
			}
		} else {
			// Without qu or dao, only Japanese tries the navigation keys themselves, again keeping
			// the text before the first one found. Other locales get null here.
			if (MwmApplication.Language.startsWith("ja")) {
				if (text.contains(getStringByLocale
						.getString(R.string.navigate))) {
					String[] p = text.split(getStringByLocale
							.getString(R.string.navigate));

					// The array is empty when the text is only the key, which leaves place null.
					if (p.length > 0) {
						place = p[0];
					}
				} else if (text.contains(getStringByLocale
						.getString(R.string.navigation))) {

					String[] p = text.split(getStringByLocale
							.getString(R.string.navigation));

					if (p.length > 0) {
						place = p[0];
					}

				} else if (text.contains(getStringByLocale
						.getString(R.string.dao_hang_qu))) {

					String[] p = text.split(getStringByLocale
							.getString(R.string.dao_hang_qu));

					if (p.length > 0) {
						place = p[0];
					}
				} else if (text.contains(getStringByLocale
						.getString(R.string.dao_hang_dao))) {

					String[] p = text.split(getStringByLocale
							.getString(R.string.dao_hang_dao));

					if (p.length > 0) {
						place = p[0];
					}
				} else if (text.contains(getStringByLocale
						.getString(R.string.let_me_get_to))) {

					String[] p = text.split(getStringByLocale
							.getString(R.string.let_me_get_to));

					if (p.length > 0) {
						place = p[0];
					}
				}
			}
		}
		return place;
	}

	/**
	 * Maps a spoken choice to a position from 1 to 5 by substring tests. The groups are tried in
	 * ascending order, so a text holding words for two positions yields the lower one, and a key
	 * found inside a longer word still counts. parsedText becomes the canonical ordinal string of
	 * the match. With no match, value stays 0 and parsedText is the text itself.
	 */
	private ParsedSelectedNumber parseNumber(String text) {
		Log.d("voice", "parse number:" + text);
		ParsedSelectedNumber number = new ParsedSelectedNumber();

		if (text.toLowerCase().contains(getStringByLocale.getString(R.string.yi))
				|| text.toLowerCase().contains(
						getStringByLocale.getString(R.string.one))
				|| text.toLowerCase().contains(
						getStringByLocale.getString(R.string.first))

				|| text.toLowerCase().contains(
						getStringByLocale.getString(R.string.first_2))) {
			number.value = 1;
			number.parsedText = getStringByLocale.getString(R.string.first);
		} else if (text.toLowerCase().contains(
				getStringByLocale.getString(R.string.er))
				|| text.toLowerCase().contains(
						getStringByLocale.getString(R.string.two))
				|| text.toLowerCase().contains(
						getStringByLocale.getString(R.string.second))) {
			number.value = 2;
			number.parsedText = getStringByLocale.getString(R.string.second);
		} else if (text.toLowerCase().contains(
				getStringByLocale.getString(R.string.san))
				|| text.toLowerCase().contains(
						getStringByLocale.getString(R.string.three))
				|| text.toLowerCase().contains(
						getStringByLocale.getString(R.string.third))) {
			number.value = 3;
			number.parsedText = getStringByLocale.getString(R.string.third);
		}

		else if (text.toLowerCase().contains(
				getStringByLocale.getString(R.string.si))
				|| text.toLowerCase().contains(
						getStringByLocale.getString(R.string.four))

				|| text.toLowerCase().contains(
						getStringByLocale.getString(R.string.force))
				|| text.toLowerCase().contains(
						getStringByLocale.getString(R.string.for_4))

				|| text.toLowerCase().contains(
						getStringByLocale.getString(R.string.fourth))) {
			number.value = 4;
			number.parsedText = getStringByLocale.getString(R.string.fourth);
		} else if (text.toLowerCase().contains(
				getStringByLocale.getString(R.string.wu))
				|| text.toLowerCase().contains(
						getStringByLocale.getString(R.string.five))
				|| text.toLowerCase().contains(
						getStringByLocale.getString(R.string.fifth))) {
			number.value = 5;
			number.parsedText = getStringByLocale.getString(R.string.fifth);
		} else {
			number.parsedText = text;
		}

		return number;
	}

	/**
	 * Pair returned by parseNumber. value is the 1-based position, where 0 means no position word
	 * was found, and parsedText is the text shown back.
	 */
	private class ParsedSelectedNumber {
		public int value = 0;
		public String parsedText = "";
	}
}
