/*
 * Serializable type with no fields or methods; only the type itself is usable.
 */
package com.obdafen.sc.scteacher.model;

import java.io.Serializable;

public class CommentModel implements Serializable {
}
