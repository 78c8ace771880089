/*
 * The flag is fixed when the event is built and never changes afterwards.
 */
package caro.automation.entity.eventBus;

/**
 * P2P登录结果
 */
public class loginEvent {
	private boolean login;

	public loginEvent(boolean login) {
		this.login = login;
	}
}
