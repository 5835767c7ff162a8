/*
 * An empty class with no fields or annotations, so an instance carries no data.
 */
package com.torlatec.app.domain.requests;

public class RegistrationRequestDTO {
}
