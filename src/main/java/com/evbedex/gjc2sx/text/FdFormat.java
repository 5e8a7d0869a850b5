/*
 * Field format contract covering text formatting, parsing and a java.sql.Types code, plus one
 * shared instance per field kind.
 */
package com.evbedex.gjc2sx.text;

import java.text.ParseException;

public interface FdFormat
{
static final FdFormat TYPE_C = new CharFdFormat();
static final FdFormat TYPE_N = new NumberFdFormat(0);
static final FdFormat TYPE_D = new DateFdFormat();
static final FdFormat TYPE_T = new TimeFdFormat();

String format(Object obj);
int getSQLType();
Object parseObject(String source) throws ParseException;
}
