// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class JobParameter {

    private String name;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    private String description;

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    private String default_;

    public String getDefault() { return default_; }

    public void setDefault(String default_) { this.default_ = default_; }

    private String value;

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }
}
