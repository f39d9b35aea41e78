package handinfo.auth.client;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ConnectionBase {
	/** 默认的认证服务器地址 */
    protected String url = "auth.example/spi/auth/auth.jsp";

	/** 应用模式:1-MIDP1.0;2-MIDP2.0, 默认是MIDP1.0 */
	protected int mode = 1;

	/**
	 * 设置url地址
	 * 
	 * @param url
	 *            url地址
	 */
	public final void setUrl(String url) {
		if (!"".equals(url) && url != null) {
			this.url = url;
		}
	}

	/**
	 * 设置MIDP应用模式
	 * 
	 * @param mode
	 *            1 或 2, 其他值按 1 处理
	 */
	public final void setMode(int mode) {
		// 校验
		if (mode != 1 && mode != 2) {
			mode = 1;
		}

		// 设置
		this.mode = mode;
	}

	/**
	 * 打开连接
	 * 
	 * @return HTTP连接
	 * @throws IOException
	 */
	public final HttpConnection openConnection() throws IOException {

		// 打开连接并设置属性
		String url = this.url;
		HttpConnection conn = null;

		if (mode == 1) { // 根据客户端版本设置不同属性, MIDP1.0
            conn = (HttpConnection) Connector.open("http://" + url);

			// Set the request method and headers
			conn.setRequestMethod(HttpConnection.POST);
			conn.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
			conn.setRequestProperty("Content-Language", "en-US");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            System.out.println("MIDP Version is 1.0");
		} else if (mode == 2) { // 根据客户端版本设置不同属性, MIDP2.0
			// 分开主机地址和相对URL
			int i = url.indexOf('/');
			String host = url.substring(0, i);
			String pathQuery = url.substring(i);

			// 创建连接
			conn = (HttpConnection) Connector.open("http://10.0.0.172" + pathQuery, Connector.READ_WRITE, true);

			// Set the request method and headers
			conn.setRequestMethod(HttpConnection.POST);
			conn.setRequestProperty("X-Online-Host", host);
			conn.setRequestProperty("Connection", "Keep-Alive");// 长连接

			// 输出
            System.out.println("MIDP Version is 2.0");
		}

		return conn;
	}
}
