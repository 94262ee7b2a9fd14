/*
 * Declares an empty class with no fields or methods.
 */
package com.elvalio.itelmobiledialer.config

class RechargeOptionBuilder {
}
