package caro.automation.entity;

import java.io.Serializable;

/**
 * Base of the objects BaseJson parses from the server's "data" field.
 */
public class BaseModel implements Serializable {
}
