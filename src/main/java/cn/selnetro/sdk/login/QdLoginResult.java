/*
 * Login result passed to QdLoginCallback on success. The constructor takes token before time,
 * unlike the field order, and computes sign once. toString writes every field as a quoted string
 * inside a "loginResult" object, by plain concatenation.
 */
package cn.selnetro.sdk.login;

import cn.selnetro.sdk.common.utils.Md5;

public class QdLoginResult {

	public String userId;
	public String userName;
	public String time;
	public String token;
	public String isbind;
	public String sign;
	public String ormustbind;

	
	public QdLoginResult(String userId, String userName, String token,
			String time, String isbind, String ormustbind) {
		super();
		this.userId = userId;
		this.userName = userName;
        this.time = time;
        this.token = token;
        this.isbind = isbind;
        this.ormustbind = ormustbind;
        
		// The digest input is userName, token, then userId; example: "a", "b", "c" hashes "abc".
		// Later changes to the public fields do not update sign.
		this.sign = Md5.md5Digest(userName+token+userId);
	}

	@Override
	public String toString() {
		return "{\"loginResult\":"
				+ "{"
				+"\"uid\":\"" +userId+"\""
				+",\"username\":\""+userName+"\""
                +",\"token\":\""+token+"\""
                +",\"time\":\""+time+"\""
                +",\"isbind\":\""+ isbind+"\""
                + ", \"sign\":\"" + sign + "\""
                +",\"ormustbind\":\""+ ormustbind+"\""
				+"}"
				+"}";
	}

	
}
