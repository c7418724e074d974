package com.garrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garrador.friend.request.AddFriendInfoRequest;
import com.garrador.friend.request.AddFriendRequest;
import com.garrador.login.request.LoginRequest;
import com.garrador.register.request.SetPasswordRequest;
import com.garrador.register.request.VerfyCodeRequest;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;
import com.garrador.util.httputils.HttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

/**
 * The backend stand-in, started in this process, and what a test needs to talk to it as the app
 * does: a Handler that keeps what the requests post, and the SMS texts the server writes out.
 */
public final class Backend {

	public static final String URL = "http://api.example:17000/";

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	private Backend() {
	}

	public static synchronized void start() throws Exception {
		if (!(System.out instanceof Tee)) {
			System.setOut(new Tee(System.out));
		}
		BackendServer.start();
	}

	/**
	 * a new user, registered and logged in as the register and login screens do it: the login is
	 * saved (SharedUtil) and FusionField.mUserInfo holds the user; answers the mobile number
	 */
	public static String newUser(Context app, String password) throws Exception {
		String mobile = newMobile();
		FusionField.isRegist = true;
		Inbox inbox = new Inbox();
		VerfyCodeRequest getCode = new VerfyCodeRequest(app, inbox, URL + "getValidateSMS?");
		getCode.createRequestPara(mobile, "", true);
		HttpUtils.sendGetRequest(getCode);
		assertEquals(130, inbox.next().what);
		SetPasswordRequest register = new SetPasswordRequest(app, inbox, URL + "userRegister?");
		register.createRequestPara(mobile, password, lastSmsCode(mobile));
		HttpUtils.sendPostRequest(register);
		assertEquals(1231, inbox.next().what);
		return logIn(app, mobile, password);
	}

	/** logs in as LoginActivity does: saves the login, then LoginRequest (11 on success) */
	public static String logIn(Context app, String mobile, String password) throws Exception {
		SharedUtil.saveLoginInfo(app, mobile, password, true, true);
		Inbox inbox = new Inbox();
		LoginRequest login = new LoginRequest(app, inbox, URL + "userLogin?");
		login.createRequestPara(mobile, password);
		HttpUtils.sendPostRequest(login);
		assertEquals(11, inbox.next().what);
		return mobile;
	}

	/**
	 * makes the logged-in user and the other double-way friends as FriendDetailActivity does it:
	 * the one asks (2000), the other agrees (2002); afterwards the other is logged in
	 */
	public static void befriend(Context app, String asker, String other, String otherPassword) throws Exception {
		Inbox inbox = new Inbox();
		AddFriendRequest ask = new AddFriendRequest(app, inbox);
		ask.createPara(other, "2", "");
		HttpUtils.sendPostRequest(ask);
		assertEquals(2000, inbox.next().what);
		logIn(app, other, otherPassword);
		AddFriendInfoRequest agree = new AddFriendInfoRequest(app, inbox);
		agree.createPara(asker, "1");
		HttpUtils.sendGetRequest(agree);
		assertEquals(2002, inbox.next().what);
	}

	/** the code in the last SMS the server wrote out for the number */
	public static String lastSmsCode(String mobile) {
		String out;
		synchronized (printed) {
			out = printed.toString();
		}
		Matcher m = Pattern.compile("SMS to " + mobile + ": (\\d{6})").matcher(out);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	/** the text of the last SMS the server wrote out for the number; null if none */
	public static String lastSms(String mobile) {
		return last(printedAfter("SMS to " + mobile));
	}

	/** the json of the last push the server wrote out for the user; null if none */
	public static String lastPush(String userName) {
		return last(pushesTo(userName));
	}

	/** the pushes the server sent to the user so far, oldest first: their JSON, as "PUSH to <user>: <json>" wrote it */
	public static List<String> pushesTo(String user) {
		return printedAfter("PUSH to " + user);
	}

	/** what the server wrote out after "<start>: ", a line each, oldest first */
	private static List<String> printedAfter(String start) {
		String out;
		synchronized (printed) {
			out = printed.toString();
		}
		List<String> texts = new ArrayList<String>();
		Matcher m = Pattern.compile(Pattern.quote(start) + ": (.*)").matcher(out);
		while (m.find()) {
			texts.add(m.group(1).trim());
		}
		return texts;
	}

	private static String last(List<String> texts) {
		return texts.isEmpty() ? null : texts.get(texts.size() - 1);
	}

	private static int mobiles = new java.util.Random().nextInt(50000000);

	/** a new mobile number for each call, so that tests sharing the server don't meet */
	public static synchronized String newMobile() {
		return "139" + String.format("%08d", ++mobiles);
	}

	/** a caller's Handler on the main looper that keeps every message it gets */
	public static class Inbox extends Handler {
		public final List<Message> messages = new ArrayList<Message>();

		public Inbox() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			Message copy = new Message();
			copy.copyFrom(msg);
			messages.add(copy);
		}

		/** waits (bounded) for the next message that the request posts */
		public Message next() throws InterruptedException {
			int seen = messages.size();
			// Robolectric's clock stands still in tests, so the bound counts rounds of real sleep
			for (int round = 0; round < 500; round++) {
				shadowOf(Looper.getMainLooper()).idle();
				if (messages.size() > seen) {
					return messages.get(seen);
				}
				Thread.sleep(20);
			}
			fail("no reply within 10 s");
			return null;
		}
	}

	/** waits (bounded) for the next screen that the app starts, as the host sees it */
	public static Intent nextScreen() throws InterruptedException {
		for (int round = 0; round < 500; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		fail("no screen started within 10 s");
		return null;
	}

	/**
	 * waits (bounded) until no request of the app is under way, HttpUtils sending each on a thread
	 * of its own, and hands their replies on: what a screen loads as it opens has all come in
	 */
	public static void settle() throws InterruptedException {
		String sender = HttpUtils.class.getName() + "$";
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getClass().getName().startsWith(sender)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** waits (bounded) until the condition holds, idling the main looper meanwhile */
	public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int round = 0; !condition.getAsBoolean(); round++) {
			if (round == 500) {
				fail("condition not met within 10 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static class Tee extends PrintStream {
		Tee(PrintStream out) {
			super(out, true);
		}

		@Override
		public void write(byte[] buf, int off, int len) {
			super.write(buf, off, len);
			synchronized (printed) {
				printed.write(buf, off, len);
			}
		}
	}
}
