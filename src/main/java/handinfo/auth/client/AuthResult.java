package handinfo.auth.client;

/**
 * 认证结果
 */
public final class AuthResult {
	/** 认证成功的状态值 */
	public static final int SUCCESS = 0;

	/** 状态, 缺省为未成功 */
	private int status = -1;

	/** 返回信息 */
	private String message;

	/**
	 * @return 状态
	 */
	public final int getStatus() {
		return status;
	}

	/**
	 * 设置状态
	 * 
	 * @param status
	 *            状态
	 */
	public final void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return 返回信息
	 */
	public final String getMessage() {
		return message;
	}

	/**
	 * 设置返回信息
	 * 
	 * @param message
	 *            返回信息
	 */
	public final void setMessage(String message) {
		this.message = message;
	}
}
