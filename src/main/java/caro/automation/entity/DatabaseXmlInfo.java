package caro.automation.entity;

/**
 * An entry of database.xml; the writers only create one before serializing ModifyInfo.mdbList.
 */
public class DatabaseXmlInfo {
}
