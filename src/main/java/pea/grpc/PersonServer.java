package pea.grpc;

import java.io.IOException;

import io.grpc.Server;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

public class PersonServer {

  private PersonServer() {}

  /**
   * Answers SayHi with a greeting built from the request's name.
   */
  static class PersonServiceImpl extends PersonServiceGrpc.PersonServiceImplBase {
    @java.lang.Override
    public void sayHi(Person.HiRequest request,
        StreamObserver<Person.HiResponse> responseObserver) {
      responseObserver.onNext(
          Person.HiResponse.newBuilder().setMessage("Hi, " + request.getName()).build());
      responseObserver.onCompleted();
    }
  }

  /**
   * Creates and starts a server serving PersonService on the given port; port 0 picks a free one.
   */
  public static Server start(int port) throws IOException {
    return NettyServerBuilder.forPort(port).addService(new PersonServiceImpl()).build().start();
  }

  public static void main(String[] args) throws IOException, InterruptedException {
    Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 50051);
    System.out.println("PersonServer listening on port " + server.getPort());
    server.awaitTermination();
  }
}
