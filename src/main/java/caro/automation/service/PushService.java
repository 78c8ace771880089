package caro.automation.service;

/**
 * The push SDK's own service, declared by the app and handed to PushManager.initialize; the SDK
 * runs its connection in this process. It stays started until stopped.
 */
public class PushService extends com.igexin.sdk.PushService {
}
