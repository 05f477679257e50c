/*
 * A Property subtype that adds no members of its own.
 */
package com.welvotec.gtffa.db;

public  class PrimaryKey extends Property{
}
