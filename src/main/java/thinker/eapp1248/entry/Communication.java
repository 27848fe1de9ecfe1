/*
 * Plain data holder for one communication record, filled either field by field or from a JSON
 * object as returned by the communication API.
 */
package thinker.eapp1248.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class Communication {
	private Integer id;
	private String message;
	private String image;
	private String sign;
	/**
	 * sendtime is kept as the raw text from the reply, not parsed into a date.
	 */
	private String sendtime;

	public Communication() {
	}

	public Communication(Integer id, String message, String image, String sign,
			String sendtime) {
		this.id = id;
		this.message = message;
		this.image = image;
		this.sign = sign;
		this.sendtime = sendtime;
	}

	/**
	 * Every key must be present: a missing id, message, image, sign or sendtime makes the
	 * constructor throw JSONException, so one bad record aborts the whole page in CommunicationBI.
	 */
	public Communication(JSONObject obj) throws JSONException {
		this.id = obj.getInt("id");
		this.message = obj.getString("message");
		this.image = obj.getString("image");
		this.sign = obj.getString("sign");
		this.sendtime = obj.getString("sendtime");
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
