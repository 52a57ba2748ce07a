/*
 * One answer to a form question, with the answer's place in the form's order.
 */
package com.elberex.core.data.api;

import java.io.Serializable;

public class FormAnswerBean implements Serializable {
    public int id;
    public String name;
    public String answer;
    public int order;
}
