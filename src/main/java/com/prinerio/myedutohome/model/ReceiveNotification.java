/*
 * Holds a received message's type code, its JSON content, an objectOrArray int and its content
 * text. It also maps the type code to a table-info class and to a table name string. Both mapping
 * methods parse message_type as an int and switch on the same six codes (2, 3, 4, 5, 6, 9), so
 * both must be changed together when a code is added.
 */
package com.prinerio.myedutohome.model;

public class ReceiveNotification {
    private String message_type;
    private String content_json;
    private int objectOrArray;
    private String content;

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getContent_json() {
        return content_json;
    }

    public void setContent_json(String content_json) {
        this.content_json = content_json;
    }

    public int getObjectOrArray() {
        return objectOrArray;
    }

    public void setObjectOrArray(int objectOrArray) {
        this.objectOrArray = objectOrArray;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * If parsing fails, for example on null or non-numeric text, type stays 0, which matches no
     * case, so the method returns null. For example, "4" gives HomeWorkTableInfo, while "7" or
     * "abc" gives null.
     */
    public Class<?> getClassName() {
        int type = 0;
        try {
            type = Integer.parseInt(message_type);
        } catch (Exception e) {
            e.toString();
        }
        switch (type) {
            case 2:
                return ChildrenTableInfo.class;
            case 3:
                return NotificationTableInfo.class;
            case 4:
                return HomeWorkTableInfo.class;
            case 5:
                return ExamPlansTableInfo.class;
            case 6:
                return RemarksTableInfo.class;
            case 9:
                return CourseTableInfo.class;
        }
        return null;
    }

    /**
     * Uses the same parsing as getClassName. For example, "9" returns "xxy_course_table", and any
     * unlisted or unparsable code returns null, so callers must handle null.
     */
    public String getTableNameFromType() {
        int type = 0;
        try {
            type = Integer.parseInt(message_type);
        } catch (Exception e) {
            e.toString();
        }
        switch (type) {
            case 2:
                return "xxy_children";
            case 3:
                return "xxy_messages";
            case 4:
                return "xxy_homeworks";
            case 5:
                return "xxy_exam_plans";
            case 6:
                return "xxy_remarks";
            case 9:
                return "xxy_course_table";

        }
        return null;
    }

}
