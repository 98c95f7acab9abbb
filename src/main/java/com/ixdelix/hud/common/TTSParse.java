/*
 * Reads a Chinese spoken navigation prompt and fills a TtsEntry with a direction code, a
 * D-prefixed distance and a unit. The three private parsers each scan the whole text
 * independently.
 */
package com.ixdelix.hud.common;

import com.ixdelix.hud.entries.TtsEntry;

public class TTSParse {
	/**
	 * Despite the name, this is an instance method, not a constructor. A null prompt gives
	 * direction null, distance "0" and unit "".
	 */
	public TtsEntry TTSParse(String tts){
		TtsEntry mTtsEntry = new TtsEntry();
		mTtsEntry.set_direction(this.getDirection(tts));
		mTtsEntry.set_distance(this.getDistance(tts));
	    mTtsEntry.set_unit(this.getUnit(tts));
		return mTtsEntry;
	}

	private String getUnit(String tts){
		String unit = "";
		if(tts==null){return unit;}
		if(tts.replaceAll("千米|公里", "").length()< tts.length()){
			unit = " km";
		}else if(tts.replaceAll("米", "").length()< tts.length()){
			unit = " m";
		}
		return unit;
	}
	
	private String getDirection(String tts){
		String dir = null;
		if(tts==null){return dir;}
		// The characters are checked in order, so 左 wins over 右, 直 and 掉: 前方三百米左转 gives A1.
		if(tts.replaceAll("[^左]", "").length()>0){
			dir = "A1";
		}else if(tts.replaceAll("[^右]", "").length()>0){
			dir = "A2";
		}else if(tts.replaceAll("[^直]", "").length()>0){
			dir = "A0";
		}else if(tts.replaceAll("[^掉]", "").length()>0){
			dir = "A3";
		}else{
			dir = "A0";
		}
		return dir;
	}
	
	private String getDistance(String tts){
		String mDistance = "";
		if(tts==null){return "0";}
		String cn = "一二三四五六七八九壹贰叁肆伍陆柒捌玖十百千拾佰仟万亿○Ｏ零";
		// 只保留单位前的中文数字字符 (千米的千是单位, 不是数字)
		String tmp = tts.replaceAll(".*?([" + cn + "]+?)(千米|公里|米).*", "$1").replaceAll("[^" + cn + "]","");
		if(tmp.length()>0){
			mDistance = "D"+CNNMFilter.cnNumericToArabic(stripTts(tmp), true);
		}else{
			mDistance = "0";
		}
		return mDistance;
	}
	
	private String stripTts(String tts){
		tts = tts.replaceAll("千仟", "千");
		tts = tts.replaceAll("仟千", "千");
		tts = tts.replaceAll("千千", "千");
		tts = tts.replaceAll("仟仟", "千");
		tts = tts.replaceAll("百千", "百");
		tts = tts.replaceAll("千新", "");
		tts = tts.replaceAll("千秋", "");
		return tts;
	}
}
