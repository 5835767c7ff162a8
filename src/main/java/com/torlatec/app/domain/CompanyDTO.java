/*
 * An empty Jackson target that ignores all JSON properties; being Serializable, it can travel as
 * an Intent extra.
 */
package com.torlatec.app.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CompanyDTO implements Serializable {
}
