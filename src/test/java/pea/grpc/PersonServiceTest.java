/*
 * Tests the greeting service against a real Netty server on a free port. Each test gets a fresh
 * server and plaintext channel from start, and stop closes both. The blocking, async and future
 * stubs must each return "Hi, Ann", a service that leaves SayHi unimplemented must answer
 * UNIMPLEMENTED, and PersonClient.main must print one reply line per name.
 */
package pea.grpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Server;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PersonServiceTest {

  private static final Person.HiRequest ANN = Person.HiRequest.newBuilder().setName("Ann").build();

  private Server server;
  private ManagedChannel channel;

  @Before
  public void start() throws Exception {
    // Port 0 lets the server choose a free port, so connect reads the real one back through
    // getPort.
    server = PersonServer.start(0);
    channel = connect(server);
  }

  @After
  public void stop() {
    // The channel is closed before the server, and shutdownNow cancels pending calls rather than
    // waiting for them.
    channel.shutdownNow();
    server.shutdownNow();
  }

  private static ManagedChannel connect(Server server) {
    return ManagedChannelBuilder.forAddress("localhost", server.getPort()).usePlaintext().build();
  }

  @Test
  public void blockingStubGetsGreeting() {
    assertEquals("Hi, Ann", PersonServiceGrpc.newBlockingStub(channel).sayHi(ANN).getMessage());
  }

  @Test
  public void serviceWithoutSayHiAnswersUnimplemented() throws Exception {
    // This separate server uses an anonymous subclass that keeps the generated base sayHi, so the
    // call must come back as UNIMPLEMENTED.
    Server bare = NettyServerBuilder.forPort(0)
        .addService(new PersonServiceGrpc.PersonServiceImplBase() {}).build().start();
    ManagedChannel bareChannel = connect(bare);
    try {
      PersonServiceGrpc.newBlockingStub(bareChannel).sayHi(ANN);
      fail("expected UNIMPLEMENTED");
    } catch (StatusRuntimeException e) {
      assertEquals(Status.Code.UNIMPLEMENTED, e.getStatus().getCode());
    } finally {
      bareChannel.shutdownNow();
      bare.shutdownNow();
    }
  }

  @Test
  public void asyncStubDeliversReplyThenCompletes() throws Exception {
    StringBuilder events = new StringBuilder();
    // onError and onCompleted both count down, so the wait also ends on failure, and the event
    // text shows which path ran.
    CountDownLatch done = new CountDownLatch(1);
    PersonServiceGrpc.newStub(channel).sayHi(ANN, new StreamObserver<Person.HiResponse>() {
      @Override public void onNext(Person.HiResponse response) {
        events.append(response.getMessage()).append(';');
      }
      @Override public void onError(Throwable t) {
        events.append(t).append(';');
        done.countDown();
      }
      @Override public void onCompleted() {
        events.append("completed");
        done.countDown();
      }
    });
    // await returns false if neither terminal callback arrives within 10 seconds, which fails the
    // test.
    assertTrue(done.await(10, TimeUnit.SECONDS));
    assertEquals("Hi, Ann;completed", events.toString());
  }

  @Test
  public void futureStubYieldsReply() throws Exception {
    assertEquals("Hi, Ann",
        PersonServiceGrpc.newFutureStub(channel).sayHi(ANN).get(10, TimeUnit.SECONDS).getMessage());
  }

  @Test
  public void clientPrintsOneReplyPerName() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Standard output is captured here, and the finally block restores it even if main throws.
    System.setOut(new PrintStream(printed, true));
    try {
      PersonClient.main(new String[] {"localhost:" + server.getPort(), "Ann", "Bob"});
    } finally {
      System.setOut(out);
    }
    // Platform line separators are normalized to "\n", so the expected text holds on any OS.
    assertEquals("Hi, Ann\nHi, Bob\n", printed.toString().replace(System.lineSeparator(), "\n"));
  }
}
