package pea.grpc;

import java.util.concurrent.TimeUnit;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.StatusRuntimeException;

public class PersonClient {

  private PersonClient() {}

  /**
   * Calls SayHi on the server at args[0] (host:port) once for each name that follows, printing
   * each reply's message on its own line; exits with status 1 when a call fails.
   */
  public static void main(String[] args) throws InterruptedException {
    if (args.length < 2) {
      System.err.println("usage: PersonClient host:port name...");
      System.exit(2);
    }
    ManagedChannel channel = ManagedChannelBuilder.forTarget(args[0]).usePlaintext().build();
    try {
      PersonServiceGrpc.PersonServiceBlockingStub stub = PersonServiceGrpc.newBlockingStub(channel);
      for (int i = 1; i < args.length; i++) {
        System.out.println(
            stub.sayHi(Person.HiRequest.newBuilder().setName(args[i]).build()).getMessage());
      }
    } catch (StatusRuntimeException e) {
      Throwable cause = e.getStatus().getCause();
      System.err.println("SayHi failed: " + e.getMessage()
          + (cause == null ? "" : " (" + cause.getMessage() + ")"));
      channel.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
      System.exit(1);
    }
    channel.shutdown().awaitTermination(5, TimeUnit.SECONDS);
  }
}
