package org.ixredor.agents;

import com.sun.tools.attach.VirtualMachine;

public class AgentAttacher {

  /**
   * Attaches to a running JVM by process ID and loads the given agent jar into it; it expects
   * exactly the process ID first, then the jar path.
   */
  public static void main(String[] args) throws Exception {
    if (args.length < 2) {
      System.err.println("Please provide the Java process ID and the agent jar as arguments.");
      System.exit(1);
    }

    String pid = args[0];
    String jar = args[1];
    System.out.println("Request jar " + jar + " with process " + pid);

    VirtualMachine vm = VirtualMachine.attach(pid); // Attach to the target JVM

    System.out.println("Attaching now...");
    // The target JVM runs the agent's agentmain during this call.
    vm.loadAgent(jar); // Dynamically load your Java agent into the running JVM

    System.out.println("Detaching now...");
    vm.detach(); // Detach from the target JVM
  }

}
