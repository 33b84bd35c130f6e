// Stand-in for outside code (not part of this project): bean from a scheduling service API.
package com.qualara.process.scheduling;

public class Updates {

    private UpdateAttributes[] updateCommand = new UpdateAttributes[0];

    public UpdateAttributes[] getUpdateCommand() { return updateCommand; }

    public void setUpdateCommand(UpdateAttributes[] updateCommand) { this.updateCommand = updateCommand; }

    public void addUpdateCommand(UpdateAttributes e) { UpdateAttributes[] n = java.util.Arrays.copyOf(updateCommand, updateCommand.length + 1); n[n.length - 1] = e; updateCommand = n; }
}
