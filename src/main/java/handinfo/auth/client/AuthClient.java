/*
 * Sends a login request built from the fields of an AuthInfo over the HTTP POST connection that
 * ConnectionBase opens, and returns the server's status code and message in an AuthResult. One
 * shared instance serves every caller, so a URL set through setServerUrl applies to all later
 * logins. The request goes out as a single writeUTF string. The reply is read as an int followed
 * by a UTF string. I/O failures are turned into a status of -3 instead of being thrown.
 */
package handinfo.auth.client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.HttpConnection;

import handinfo.auth.AuthInfo;

public final class AuthClient extends ConnectionBase {
	/**
	 * 单例模式
	 */
	private static AuthClient instance = new AuthClient();

	/**
	 * 私有化实例方法
	 */
	private AuthClient() {
		// 设置缺省连接地址
		this.url = "auth.example/spi/auth/auth1.jsp";
	}

	/**
	 * 登录验证
	 * 
	 * @param authInfo
	 *            认证参数
	 * @return 认证结果
	 * @throws IOException
	 */
	public final AuthResult login(AuthInfo authInfo) throws IOException {
		// HTTP连接
		HttpConnection conn = null;

		// 输入输出流
		DataInputStream dis = null;
		DataOutputStream dos = null;

		// 返回信息
		AuthResult info = new AuthResult();
		try {
			// 构造请求消息
			StringBuffer requestMsg = new StringBuffer();

			// Fields are joined in the order uid, pwd, aid, iss as key=value pairs separated by
			// '&'. Each value is appended exactly as its getter returns it.
			requestMsg.append("uid=" + authInfo.getUid());
			requestMsg.append("&pwd=" + authInfo.getPwd());
			requestMsg.append("&aid=" + authInfo.getAid());
			requestMsg.append("&iss=" + authInfo.getIss());

			// 发送请求
			conn = this.openConnection();
			dos = new DataOutputStream(conn.openOutputStream());
			// writeUTF puts a two-byte length in front of the encoded string, so the server has to
			// read that framing.
			dos.writeUTF(requestMsg.toString());

			// 读取结果
			int status = conn.getResponseCode(); // 读取状态

			// 判断返回结果
			if (status == HttpConnection.HTTP_OK) {
				dis = new DataInputStream(conn.openInputStream());

				// 获取返回值
				int _count = dis.available();
				// The reply must be a four-byte int followed by a writeUTF-format message, read in
				// that order.
				int _status = dis.readInt();
                System.out.println("Count = " + _count);
				String _retMsg = dis.readUTF();

				// 输出结果
                System.out.println("retMsg = " + _retMsg);
                System.out.println("Status = " + _status);

				// 设置到客户端
				info.setStatus(_status);
				info.setMessage(_retMsg);
			}
		} catch (IOException e) {
			e.printStackTrace();
			info.setStatus(-3);
			info.setMessage("网络错误" + e);
		} finally {
			// Close Connection
			if (conn != null) {
				conn.close();
			}
			if (dis != null) {
				dis.close();
			}
			if (dos != null) {
				dos.close();
			}
		}

        System.out.println("Return = " + info.getStatus() + ":" + info.getMessage());
		// 返回
		return info;
	}

	/**
	 * 覆盖缺省连接地址
	 * 
	 * @param url
	 *            url地址
	 */
	public final void setServerUrl(String url) {
		this.setUrl(url);
	}

	/**
	 * 单例模式的实例方法
	 * 
	 * @return 实例
	 */
	public static final AuthClient getInstance() {
		return instance;
	}
}
