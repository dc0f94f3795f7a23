/*
 * Mutable, unsynchronized holder of IM connection parameters: user identity, appkey, token, HTTP
 * server URL, MQTT broker URL and client id, connection type and version, plus a nested Device
 * carrying an id. Values go in through the setters and stay until overwritten. MessageCreater
 * keeps a reference to one instance and reads the user id and version from it on every conversion,
 * so later changes show up in later messages. toString leaves out the token, user name and
 * portrait URI.
 */
package cn.lorrolor.network.imInf.config;

/**
 * IM 连接参数 (由 NIMManager 按服务器地址与账号填入)
 */
public class NIMClientConfig {

	/**
	 * Public mutable holder; callers assign _device.id directly rather than through a setter.
	 */
	public static class Device {
		public String id;
	}

	/**
	 * Created together with the config, so _device is non-null unless someone reassigns the public
	 * field.
	 */
	public Device _device = new Device();

	private String _userId;
	private String _userName;
	private String _appkey;
	private String _token;
	private String _portraitUri;
	private String _http_serverUrl;
	private String _mqtt_brokerUrl;
	private String _mqtt_clientId;
	// 0 长连接优先, 1 只用短连接
	private int connectionType;
	private String version;

	public String get_userId() { return _userId; }
	public void set_userId(String _userId) { this._userId = _userId; }
	public String get_userName() { return _userName; }
	public void set_userName(String _userName) { this._userName = _userName; }
	public String get_appkey() { return _appkey; }
	public void set_appkey(String _appkey) { this._appkey = _appkey; }
	public String get_token() { return _token; }
	public void set_token(String _token) { this._token = _token; }
	public void set_portraitUri(String _portraitUri) { this._portraitUri = _portraitUri; }
	public String get_http_serverUrl() { return _http_serverUrl; }
	public void set_http_serverUrl(String _http_serverUrl) { this._http_serverUrl = _http_serverUrl; }
	public String get_mqtt_brokerUrl() { return _mqtt_brokerUrl; }
	public void set_mqtt_brokerUrl(String _mqtt_brokerUrl) { this._mqtt_brokerUrl = _mqtt_brokerUrl; }
	public String get_mqtt_clientId() { return _mqtt_clientId; }
	public void set_mqtt_clientId(String _mqtt_clientId) { this._mqtt_clientId = _mqtt_clientId; }
	/**
	 * The int field starts at zero, so a config whose type is never set reports 0.
	 */
	public int getConnectionType() { return connectionType; }
	public void setConnectionType(int connectionType) { this.connectionType = connectionType; }
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }

	@Override
	public String toString() {
		return "NIMClientConfig{userId=" + _userId + ", appkey=" + _appkey + ", http=" + _http_serverUrl
				+ ", mqtt=" + _mqtt_brokerUrl + ", clientId=" + _mqtt_clientId + ", connectionType="
				+ connectionType + ", version=" + version + "}";
	}
}
