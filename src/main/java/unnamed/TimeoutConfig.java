package unnamed;

public final class TimeoutConfig {

	public int timeout = 90;
}
