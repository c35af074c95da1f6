package org.apache.wink.json4j;

/**
 * Any JSON data. This interface has no methods or constants but is used to
 * indicate any JSON object.
 */
public interface JSONArtifact {

}
