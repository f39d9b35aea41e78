package handinfo.auth;

/**
 * 认证参数
 */
public final class AuthInfo {
	/** 用户标识 */
	private String uid;

	/** 认证码 */
	private String pwd;

	/** 应用标识 */
	private String aid;

	/** 发行标识 */
	private String iss;

	/**
	 * 构造认证参数
	 * 
	 * @param uid
	 *            用户标识
	 * @param pwd
	 *            认证码
	 * @param aid
	 *            应用标识
	 * @param iss
	 *            发行标识
	 */
	public AuthInfo(String uid, String pwd, String aid, String iss) {
		this.uid = uid;
		this.pwd = pwd;
		this.aid = aid;
		this.iss = iss;
	}

	/**
	 * @return 用户标识
	 */
	public final String getUid() {
		return uid;
	}

	/**
	 * @return 认证码
	 */
	public final String getPwd() {
		return pwd;
	}

	/**
	 * @return 应用标识
	 */
	public final String getAid() {
		return aid;
	}

	/**
	 * @return 发行标识
	 */
	public final String getIss() {
		return iss;
	}
}
