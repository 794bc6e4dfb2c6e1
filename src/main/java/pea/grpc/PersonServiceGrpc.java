/*
 * Wires up a single one-request, one-response call named SayHi on "pea.grpc.PersonService", which
 * takes a Person.HiRequest and returns a Person.HiResponse. Clients build a callback, blocking or
 * ListenableFuture stub from a Channel, and each one sends the call through the shared
 * METHOD_SAY_HI descriptor with its current CallOptions. On the server, a subclass of
 * PersonServiceImplBase overrides sayHi. bindService then registers METHOD_SAY_HI with a
 * MethodHandlers instance, which routes incoming calls back to that override by the id
 * METHODID_SAY_HI.
 */
package pea.grpc;

import com.google.common.util.concurrent.ListenableFuture;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ExperimentalApi;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

public class PersonServiceGrpc {

  private PersonServiceGrpc() {}

  /**
   * The full method name is built from this name plus "SayHi", giving
   * "pea.grpc.PersonService/SayHi", which client and server must both use.
   */
  public static final String SERVICE_NAME = "pea.grpc.PersonService";

  // Static method descriptors that strictly reflect the proto.
  @ExperimentalApi("https://github.com/grpc/grpc-java/issues/1901")
  public static final MethodDescriptor<Person.HiRequest,
      Person.HiResponse> METHOD_SAY_HI =
      MethodDescriptor.create(
          MethodDescriptor.MethodType.UNARY,
          MethodDescriptor.generateFullMethodName(
              SERVICE_NAME, "SayHi"),
          ProtoUtils.marshaller(Person.HiRequest.getDefaultInstance()),
          ProtoUtils.marshaller(Person.HiResponse.getDefaultInstance()));

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static PersonServiceStub newStub(Channel channel) {
    return new PersonServiceStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static PersonServiceBlockingStub newBlockingStub(
      Channel channel) {
    return new PersonServiceBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary and streaming output calls on the service
   */
  public static PersonServiceFutureStub newFutureStub(
      Channel channel) {
    return new PersonServiceFutureStub(channel);
  }

  public static abstract class PersonServiceImplBase implements BindableService {

    public void sayHi(Person.HiRequest request,
        StreamObserver<Person.HiResponse> responseObserver) {
      // Unless overridden, the call is answered with an UNIMPLEMENTED status instead of being left
      // open.
      ServerCalls.asyncUnimplementedUnaryCall(METHOD_SAY_HI, responseObserver);
    }

    @java.lang.Override public ServerServiceDefinition bindService() {
      // The handler calls back into this instance, so overriding sayHi alone changes what the
      // server does.
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            METHOD_SAY_HI,
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                Person.HiRequest,
                Person.HiResponse>(
                  this, METHODID_SAY_HI)))
          .build();
    }
  }

  public static final class PersonServiceStub extends AbstractStub<PersonServiceStub> {
    private PersonServiceStub(Channel channel) {
      super(channel);
    }

    private PersonServiceStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls build whenever options such as a deadline change, so the two-argument
     * constructor returns a new stub of the same type carrying the new CallOptions.
     */
    @java.lang.Override
    protected PersonServiceStub build(Channel channel,
        CallOptions callOptions) {
      return new PersonServiceStub(channel, callOptions);
    }

    public void sayHi(Person.HiRequest request,
        StreamObserver<Person.HiResponse> responseObserver) {
      // Returns at once; the response or error arrives later through responseObserver.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(METHOD_SAY_HI, getCallOptions()), request, responseObserver);
    }
  }

  public static final class PersonServiceBlockingStub extends AbstractStub<PersonServiceBlockingStub> {
    private PersonServiceBlockingStub(Channel channel) {
      super(channel);
    }

    private PersonServiceBlockingStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected PersonServiceBlockingStub build(Channel channel,
        CallOptions callOptions) {
      return new PersonServiceBlockingStub(channel, callOptions);
    }

    public Person.HiResponse sayHi(Person.HiRequest request) {
      // Blocks the calling thread until the reply arrives; a failed call is thrown as an exception
      // rather than returned.
      return ClientCalls.blockingUnaryCall(
          getChannel(), METHOD_SAY_HI, getCallOptions(), request);
    }
  }

  public static final class PersonServiceFutureStub extends AbstractStub<PersonServiceFutureStub> {
    private PersonServiceFutureStub(Channel channel) {
      super(channel);
    }

    private PersonServiceFutureStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    protected PersonServiceFutureStub build(Channel channel,
        CallOptions callOptions) {
      return new PersonServiceFutureStub(channel, callOptions);
    }

    public ListenableFuture<Person.HiResponse> sayHi(
        Person.HiRequest request) {
      // The future completes with the response or fails with the call's error.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(METHOD_SAY_HI, getCallOptions()), request);
    }
  }

  /**
   * The only id MethodHandlers dispatches; any other id reaches an AssertionError.
   */
  private static final int METHODID_SAY_HI = 0;

  private static class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final PersonServiceImplBase serviceImpl;
    private final int methodId;

    public MethodHandlers(PersonServiceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // The unchecked casts hold because bindService pairs this id only with METHOD_SAY_HI's
      // request and response types.
      switch (methodId) {
        case METHODID_SAY_HI:
          serviceImpl.sayHi((Person.HiRequest) request,
              (StreamObserver<Person.HiResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // This streaming form has no cases because the service declares no streaming methods, so
      // reaching it throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  public static ServiceDescriptor getServiceDescriptor() {
    // A new descriptor is built on each call, listing the service name and its one method.
    return new ServiceDescriptor(SERVICE_NAME,
        METHOD_SAY_HI);
  }

}
