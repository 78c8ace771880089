package caro.automation.entity;

/**
 * An entry of DevicesAdapter's activity list; nothing is read from or written to it yet.
 */
public class ActivityInfo {
}
