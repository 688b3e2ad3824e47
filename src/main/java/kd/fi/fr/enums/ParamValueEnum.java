/*
 * Two parameter value codes, each exposing its hyphenated string through getCode.
 */
package kd.fi.fr.enums;

/**
 * 参数值编码
 * 
 */
public enum ParamValueEnum {

	KD_0001("kd-0001"),
	KD_0002("kd-0002");


	private String code;


	private ParamValueEnum(String code){
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
