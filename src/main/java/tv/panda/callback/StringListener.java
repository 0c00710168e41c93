package tv.panda.callback;

public interface StringListener {
	void onMessage(String msg);
}
