package caro.automation.entity;

/**
 * A music folder of list.FolderList.
 */
public class FolderInfo {
}
